package com.zendavia.cloudtech.activity.web.webutils.http

import android.content.Context
import java.io.File

/**
 * The app's cache folders (internal, and external when there is one): a named sub-folder, their
 * total size and clearing them.
 */
object CacheUtils {

    @JvmStatic
    fun getDirPath(context: Context, dirName: String): String {
        return File(context.cacheDir, dirName).absolutePath
    }

    /** Bytes held by all files under the cache folders. */
    @JvmStatic
    fun getTotalSize(context: Context): Long {
        return cacheDirs(context).sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
    }

    /** Deletes everything inside the cache folders; the folders themselves stay. */
    @JvmStatic
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}

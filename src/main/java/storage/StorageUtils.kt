package storage

import android.content.Context
import java.io.File

object StorageUtils {

    /**
     * The app's cache folder (external when mounted, else internal), or its sub-folder type,
     * created if missing; the path ends with a separator.
     */
    @JvmStatic
    fun getCacheDirectory(context: Context, type: String?): String {
        val root = context.externalCacheDir ?: context.cacheDir
        val dir = if (type == null) root else File(root, type)
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}

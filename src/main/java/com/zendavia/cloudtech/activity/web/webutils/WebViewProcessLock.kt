/*
 * Prepares WebView data directories on API 28 and later, where processes of one app cannot share
 * one WebView data directory. handleWebviewDir gives each non-main process its own directory
 * suffix. tryLockOrRecreateFile then checks that directory's webview_data.lock. If the lock can be
 * taken, it is released at once; if another holder has it, or the check throws, the file is
 * deleted and created again. Errors are printed, not thrown.
 */
package com.zendavia.cloudtech.activity.web.webutils

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock

object WebViewProcessLock {

    private fun createFile(file: File, isCreate: Boolean) {
        try {
            if (isCreate) {
                if (!file.exists()) {
                    file.createNewFile()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun tryLockOrRecreateFile(context: Context, dirSuffix: String) {
        val dataDir = context.dataDir.absolutePath
        val file = File("$dataDir/app_webview$dirSuffix/webview_data.lock")
        if (file.exists()) {
            var isCreate = false
            try {
                RandomAccessFile(file, "rw").channel.use { channel ->
                    val tryLock: FileLock? = channel.tryLock()
                    // A null from tryLock means another process holds the lock, so the file is
                    // deleted.
                    if (tryLock != null) {
                        tryLock.close()
                    } else {
                        // 加锁失败,返回null
                        isCreate = file.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isCreate = if (file.exists()) file.delete() else false
            } finally {
                // createFile recreates the file only when a delete above succeeded.
                createFile(file, isCreate)
            }
        }
    }

    /**
     *  多进程WebView加锁
     */
    fun handleWebviewDir(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        try {
            var dirSuffix = ""
            var processName: String = Application.getProcessName()
            if (!TextUtils.equals(context.packageName, processName)) { //判断不等于默认进程名称
                if (TextUtils.isEmpty(processName)) processName = context.packageName
                // Android requires this before the process creates its first WebView. For process
                // "pkg:remote" the suffix gives the folder app_webview_pkg:remote.
                WebView.setDataDirectorySuffix(processName)
                dirSuffix = "_$processName"
            }

            tryLockOrRecreateFile(context, dirSuffix)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

}

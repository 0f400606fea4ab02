package com.zendavia.cloudtech.service

import com.zendavia.cloudtech.net.SPUtilsUser
import uploadqueue.UploadManager
import uploadqueue.UploadTask

/**
 * Starts the upload queue with the first stored unfinished upload; each finished upload starts the
 * next one (UploadClient).
 */
object UploadService {

    @JvmStatic
    fun start() {
        val tasks = SPUtilsUser.getUnFinishUploadList()
        if (tasks.isNotEmpty()) {
            UploadManager.getInstance().addTask(UploadTask(tasks[0], SPUtilsUser.getFileToken()))
        }
    }
}

/*
 * Runs one upload on the upload worker thread. run persists the task as started, then hands it to
 * UploadClient with a device code taken from the task's saved upload codes. Progress is relayed to
 * EventBus listeners keyed by task id, and the client's outcome callbacks write the final state
 * back through AppDataManager.
 */
package uploadqueue

import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.event.UploadProgressEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.UploadClient
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.AppDataManager
import org.greenrobot.eventbus.EventBus

/**
 * Uploads one task's file with UploadClient to the first device its upload codes name, marking it
 * "uploading" (status 1) and posting an UploadProgressEvent for each progress step.
 */
class UploadTask(val taskEntity: TaskEntity, private val token: BosStsTokenBean) : Runnable {

    override fun run() {
        // Persisted before the upload begins, so the stored task reads as status 1 while the
        // transfer runs.
        taskEntity.status = 1
        AppDataManager.getInstance().updateTask(taskEntity)
        val client = UploadClient()
        client.mDeviceCode = SPUtilsUser.getUploadCodes(taskEntity.taskId).firstOrNull() ?: ""
        client.onUploadProgress = object : UploadClient.OnUploadProgress {
            override fun onProgress(current: Long, total: Long) {
                EventBus.getDefault().post(UploadProgressEvent(taskEntity.taskId, current, total))
            }
        }
        client.upload(taskEntity, token, object : UploadClient.OnUploadListener {
            override fun onSuccess() {
                taskEntity.progress = 100
                AppDataManager.getInstance().updateTask(taskEntity)
            }

            override fun onError() {
                // A failed upload is stored as status 5.
                taskEntity.status = 5
                AppDataManager.getInstance().updateTask(taskEntity)
            }
        })
    }
}

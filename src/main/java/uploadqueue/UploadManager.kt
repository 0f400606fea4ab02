package uploadqueue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The upload queue: tasks run one after another on a single worker thread. A task id is queued
 * once until removeTask drops it (UploadClient does so when the upload finished or failed).
 */
class UploadManager private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    private val tasks = ConcurrentHashMap<String, Future<*>>()

    fun addTask(task: UploadTask) {
        tasks.computeIfAbsent(task.taskEntity.taskId) { executor.submit(task) }
    }

    fun removeTask(taskId: String?) {
        if (taskId != null) tasks.remove(taskId)?.cancel(false)
    }

    companion object {
        private val sInstance by lazy { UploadManager() }

        @JvmStatic
        fun getInstance(): UploadManager = sInstance
    }
}

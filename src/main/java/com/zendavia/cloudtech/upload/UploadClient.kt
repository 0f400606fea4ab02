/*
 * Uploads a task's file to Volcengine TOS object storage with temporary credentials, reports its
 * progress, then registers the file with the backend and records the result. upload leads to
 * uploadHuoShan, which builds a TOS client and streams the file. Its transfer listener writes each
 * new whole percent into the task and AppDataManager. When the consumed bytes reach the total, it
 * calls onSuccess and then uploadService. uploadService posts the file metadata to the API and
 * passes status 2 or 5 to uploadCallback, which stores the task, drops it from the unfinished
 * list, queues the next task and posts an EventBus message. mTaskEntity and progress are instance
 * state shared by these steps, so uploadHuoShan must set mTaskEntity before any callback runs.
 */
package com.zendavia.cloudtech.upload

import android.text.TextUtils
import com.baidubce.services.bos.model.PutObjectRequest
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ApiUtil
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ResponseUtils
import com.zendavia.cloudtech.utils.TimeFormatter
import com.volcengine.tos.TosException
import com.volcengine.tos.comm.common.ACLType
import com.volcengine.tos.comm.common.StorageClassType
import com.volcengine.tos.comm.event.DataTransferType
import event.EventMessage
import uploadqueue.UploadManager
import uploadqueue.UploadTask
import org.greenrobot.eventbus.EventBus
import com.volcengine.tos.comm.event.DataTransferListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import java.util.LinkedHashMap
import kotlin.jvm.JvmName

class UploadClient{

    private val endpoint = "http://bj.bcebos.com" //上传文件的Bucket所在域名（或加速域名）

    private var mRequest: PutObjectRequest? = null

    /**
     * Holds the stream being uploaded so cancel can close it from another thread. After the use
     * block ends, it still refers to that closed stream.
     */
    private var mInputStream: FileInputStream? = null


    var mDeviceCode: String = ""

    private var mGroup: String = ""

    var mTaskEntity: TaskEntity? = null

    private var cancelTask: Runnable? = null

    var onUploadProgress: OnUploadProgress? = null
    /**
     * Last whole percent reported. The listener reports only when a new percent differs from this
     * value, and it resets the value to 0 on completion so the next upload starts reporting again.
     */
    var progress: Int = 0


    //火山TOS
    var endpoint1: String = System.getProperty("cloudtech.backend") ?: "tos-cn-shanghai.volces.com" //上传文件的Bucket所在域名


    var region: String = "cn-shanghai"  //Bucket 所在地区

    // 临时凭证，上传前从上传令牌中获取
    var accessKey: String = ""
    var secretKey: String = ""
    var securityToken: String = "your security token"

    var bucketName: String = "dlyphoneapps"

    //对象存储中的Key，相当于文件系统中文件完整路径
    var objectKey: String = "dlyphoneapps/" + System.nanoTime()

    var aclType: ACLType = ACLType.ACL_PRIVATE
    var storageClassType: StorageClassType = StorageClassType.STORAGE_CLASS_STANDARD


    /**
     * calback  2: 上传成功  5: 上传失败
     */
    private fun uploadCallback(code: Int) {
        // A snapshot taken before this task is stored. The loop below uses it to find and remove
        // the entries for this task.
        val unTasks: MutableList<TaskEntity>? = SPUtilsUser.getUnFinishUploadList()
        // Stamps the finish time to the minute, for both success and failure.
        mTaskEntity!!.setUploadTime(TimeFormatter.format(Date(), "yyyy-MM-dd HH:mm"))
        mTaskEntity?.setStatus(code)
        val uploadCodes =
            SPUtilsUser.getUploadCodes(mTaskEntity!!.taskId)


        // For example, three upload codes for this taskId give "总共3台云机". One code, or none, falls
        // into the single-device text built from mDeviceCode.
        mTaskEntity?.setDescription(
            if (uploadCodes.size > 1) {
                //多机器
                "总共${uploadCodes.size}台云机"
            } else {
                //单机器
                "上传至$mDeviceCode"
            }
        )

        mTaskEntity?.let {
            SPUtilsUser.addUpload(it)
        }
        //更新上传列表
        if (unTasks!=null) {
            // Matches by taskId, so every unfinished entry with this id is removed from storage
            // and from the queue, not just the first.
            for (task in unTasks!!) {
                // The finished task's entry is dropped from storage and from the upload queue.
                if (TextUtils.equals(task.taskId, mTaskEntity?.taskId)) {
                    SPUtilsUser.removeUnFinishUpload(task)
                    UploadManager.getInstance().removeTask(task.taskId)
                }
            }
        }
        // Read again after the removals, so this task is no longer in the list. Only the first
        // remaining task is queued, on a new thread, so each completion starts the next one.
        val unFinishTasks = SPUtilsUser.getUnFinishUploadList()
        if (unFinishTasks != null && unFinishTasks.size > 0) {
            val mRunUnFinishTask = Runnable {
                UploadManager.getInstance().addTask(UploadTask(unFinishTasks[0], SPUtilsUser.getFileToken()))
            }
            Thread(mRunUnFinishTask).start()
        }
        // Subscribers identify the finished upload by its taskId and uploadId.
        EventBus.getDefault().post(EventMessage(mTaskEntity!!.taskId, mTaskEntity!!.uploadId))

    }

    private fun uploadService() {
        // The download URL ends with the same "dlyphoneapps/" plus fileName path that
        // uploadHuoShan uses as the objectKey.
        var filePath = "https://cdn.appvendor.example/dlyphoneapps/" + mTaskEntity!!.fileName
        // A LinkedHashMap keeps the parameters in insertion order. Numeric fields are sent as
        // strings.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["title"] = mTaskEntity!!.title
        params["file_name"] = mTaskEntity!!.fileName
        params["download_url"] = filePath
        params["file_size"] = (mTaskEntity!!.fileSize).toString()
        params["file_type"] = mTaskEntity!!.fileType.toString()
        params["pkg"] = mTaskEntity!!.packageName
        params["versionName"] = mTaskEntity!!.versionName
        params["versionCode"] = mTaskEntity!!.versionCode
        params["file_md5"] = mTaskEntity!!.md5

        val uploadFileRequest =
            ApiUtil.getDlyApi().uploadFile(params)
        ResponseUtils.subscribeResponse(uploadFileRequest, object :
            CommonSubscriber<DlyBaseResponse<Any?>>() {
            // A transport or parsing failure is recorded as a failed upload (status 5).
            override fun onError(t: Throwable) {
                super.onError(t)
                uploadCallback(5)
            }

            override fun requestComplete(
                response: DlyBaseResponse<Any?>?,
                apiException: ApiException?
            ) {
                super.requestComplete(response, apiException)
                // A missing body or any code other than 200 counts as a failure (5). Only a
                // response with code 200 marks the task as uploaded (2).
                if (response == null || response.code != 200) {
                    uploadCallback(5)
                } else {
                    uploadCallback(2)
                }
            }
        })
    }


    interface OnUploadListener {
        fun onSuccess()

        fun onError()
    }


    interface OnUploadProgress {
        fun onProgress(current: Long, total: Long)
    }

    /**
     * The renamed JVM name avoids a clash with the setter that Kotlin generates for the
     * onUploadProgress property, which has the same signature.
     */
    @JvmName("setOnUploadProgress1")
    fun setOnUploadProgress(onUploadProgress: OnUploadProgress?) {
        this.onUploadProgress = onUploadProgress
    }

    /**
     * Closes the stream that putObject reads from, on a separate thread. No status is recorded
     * here.
     */
    fun cancel() {
        cancelTask = Runnable { mInputStream?.close() }
        Thread(cancelTask).start()
    }

    /**
     * 上传文件（使用火山云）
     */
    fun upload(entity: TaskEntity?, bean: BosStsTokenBean, onUploadListener: OnUploadListener) {
        uploadHuoShan(entity, bean, onUploadListener)
    }

    /**
     * 火山云
     */
    fun uploadHuoShan(mTaskEntity: TaskEntity?, bean: BosStsTokenBean, onUploadListener: OnUploadListener) {
        // A null token leaves the credentials from the previous call, or the defaults, in place.
        var token = AppDataManager.getInstance().getUploadToken()
        if (token!=null) {
            accessKey = token.AccessKeyId
            secretKey =token.SecretAccessKey
            securityToken =token.SessionToken
        }

        this.mTaskEntity = mTaskEntity
        // A zero-length file fails before any client is built. It is recorded as status 5 and
        // reported through onError.
        if (mTaskEntity!!.fileSize==0L) { // empty file
            uploadCallback(5)
            onUploadListener.onError()
            return
        }
        val filePath = this.mTaskEntity?.filePath
        // The key depends only on the file name, so two files with the same name target the same
        // object.
        objectKey = "dlyphoneapps/" + this.mTaskEntity?.fileName
        val client = com.volcengine.tos.TOSV2ClientBuilder().build(
            region,
            endpoint1,
            accessKey,
            secretKey,
            securityToken
        )

        val listener1 = DataTransferListener {
            if (it.type == DataTransferType.DATA_TRANSFER_STARTED) {

            } else if (it.type == DataTransferType.DATA_TRANSFER_RW) {
                    val consumedMilliSeconds: Long = it.consumedBytes
                    val totalMilliSeconds: Long = it.totalBytes
                    // Byte counts from the event, for example 512 of 2048 bytes, give 25.
                    val i = (consumedMilliSeconds.toFloat() / totalMilliSeconds * 100).toInt()
                    // Many read chunks that fall within the same percent produce a single report
                    // and a single task update.
                    if (i % 1 == 0 && i != progress) {
                        progress = i
                        onUploadProgress!!.onProgress(consumedMilliSeconds, totalMilliSeconds)
                        this.mTaskEntity?.setUploadedSize(consumedMilliSeconds)
                        this.mTaskEntity?.setProgress(progress)
                        AppDataManager.getInstance().updateTask(this.mTaskEntity)
                    }

                 // Completion is detected here from the byte counts. The SUCCEED event is not used
                 // for it. onSuccess fires before the backend registration in uploadService, which
                 // calls uploadCallback later.
                 if (consumedMilliSeconds >= totalMilliSeconds) {
                    progress = 0
                    Thread.sleep(1000)
                     onUploadListener.onSuccess()
                     uploadService()
                    // 上传完成，通知服务器
                }
            } else if (it.type == DataTransferType.DATA_TRANSFER_FAILED) {

            } else if (it.type == DataTransferType.DATA_TRANSFER_SUCCEED) {

            }
        }

        try {
            FileInputStream(
                filePath
            ).use { childFileInputStream ->
                mInputStream = childFileInputStream
                val file = File(filePath)
                val size = file.length()
                // The content length comes from the file's size on disk, not from the stream.
                val contentLength = com.volcengine.tos.model.`object`.ObjectMetaRequestOptions()
                    .setContentLength(size)
                // set listener
                val options = com.volcengine.tos.model.`object`.PutObjectBasicInput()
                    .setBucket(bucketName)
                    .setKey(objectKey)
                    .setOptions(contentLength)
                    .setDataTransferListener(listener1)
                // The call blocks the calling thread. The listener events above arrive while it
                // runs.
                val output = client.putObject(
                    com.volcengine.tos.model.`object`.PutObjectInput()
                        .setPutObjectBasicInput(options)
                        .setContent(childFileInputStream)
                )
            }
        } catch (e: TosException) {
            // Only TOS and I/O exceptions are caught. Each records status 5 and calls onError, and
            // any other exception propagates to the caller.
            e.printStackTrace()
            uploadCallback(5)
            onUploadListener.onError()
        } catch (e: IOException) {
            e.printStackTrace()
            uploadCallback(5)
            onUploadListener.onError()
        }
    }

}

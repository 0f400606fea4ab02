/*
 * Sends three upload-related requests through mCenterApi and reports their results to an
 * IDownloadView. Each method fills a map of string form fields and registers the request with a
 * CommonSubscriber through addHttpSubscribe. For check and checkFile, an error reaches the view as
 * callBackStatus(100, "") and a completed call as response?.data, which is null when the response
 * is null. uploadServer sends the fields of data.file and leaves the reply to the base subscriber,
 * so the view gets no callback from it. Every view call is skipped while mView is null.
 */
package com.zendavia.cloudtech.activity.download

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.FileData
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.net.IPresenter

class DownloadPresenter : IPresenter<IDownloadView>() {
    companion object{
        const val TAG = "DownloadPresenter"
    }
    /**
     * 任何文件上传都先检测空间
     */
    fun check(size: String) {
        // Insertion order of the fields is kept by LinkedHashMap, and size is sent without
        // parsing.
        val params = LinkedHashMap<String, String>()
        params["file_size"] = size
        addHttpSubscribe(
            mCenterApi.uploadCheck(params),
            object : CommonSubscriber<DlyBaseResponse<StatusBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackStatus(100, "")
                }

                override fun requestComplete(response: DlyBaseResponse<StatusBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // The base handling runs first, and a null response reaches the view as null
                    // data.
                    mView?.callBackUpload(response?.data)
                }

            })
    }

    fun checkFile(size: String, md5String: String) {
        val params = LinkedHashMap<String, String>()
        params["file_size"] = size
        // The hash list is one string field whose format is set by the caller.
        params["file_md5_list"] = md5String
        addHttpSubscribe(
            mCenterApi.checkFile(params),
            object : CommonSubscriber<DlyBaseResponse<CheckFileBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackStatus(100, "")
                }

                override fun requestComplete(response: DlyBaseResponse<CheckFileBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.callBackCheckFileData(response?.data)
                }

            })
    }

    fun uploadServer(data: FileData, title: String) {
        val params = LinkedHashMap<String, String>()
        params["title"] = title
        params["file_name"] = data.file.file_name
        params["download_url"] = data.file.download_url
        // Sizes, type and version code are sent as their toString text, and the other fields come
        // straight from data.file.
        params["file_size"] = data.file.file_size.toString()
        params["file_type"] = data.file.file_type.toString()
        params["pkg"] = data.file.pkg
        params["versionName"] = data.file.version_name
        params["versionCode"] = data.file.version_code.toString()
        params["file_md5"] = data.file.file_md5
        addHttpSubscribe(
            mCenterApi.uploadFile(params),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                }

            })
    }
}

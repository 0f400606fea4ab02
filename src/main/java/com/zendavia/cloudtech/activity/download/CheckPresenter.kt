/*
 * Sends three upload-related requests through mCenterApi and hands their results to an
 * ISelectView. Each method builds a map of string form fields and passes the request and a
 * CommonSubscriber to addHttpSubscribe. For check and checkFile, a failed request reaches the view
 * as callBackStatus(100, "") and a finished one as the response data, which is null when the
 * response itself is null. uploadServer builds its fields from data.file and passes the reply only
 * to the base subscriber, so the view hears nothing from it. All view callbacks are skipped while
 * mView is null.
 */
package com.zendavia.cloudtech.activity.download

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.FileData
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.net.IPresenter

class CheckPresenter : IPresenter<ISelectView>() {

    /**
     * 任何文件上传都先检测空间
     */
    fun check(size: String) {
        // LinkedHashMap keeps the fields in insertion order, and size is sent exactly as the
        // caller passed it.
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
                    // requestComplete runs after the base handling, and response?.data gives the
                    // view null when no response arrived.
                    mView?.callBackUpload(response?.data)
                }

            })
    }

    fun checkFile(size: String, md5String: String) {
        val params = LinkedHashMap<String, String>()
        params["file_size"] = size
        // md5String goes out as one field, so any joining of several hashes is left to the caller.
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
        // Numeric fields from data.file are turned into strings with toString, and text fields are
        // copied as they are.
        params["file_name"] = data.file.file_name
        params["download_url"] = data.file.download_url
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

/*
 * Sends a delete request for one uploaded file and passes the result to the view with the position
 * it was given, so the fragment can match the reply to its pending item.
 */
package com.zendavia.cloudtech.fragment.space

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter

// com.zendavia.cloudtech.fragment.space.CloudSpacePresenter
class CloudSpacePresenter: IPresenter<ICloudSpaceView>() {

    fun deleteUrl(id: String, position: Int){
        val map = mutableMapOf<String, String>()
        map["upload_file_id"] = id
        addHttpSubscribe(mCenterApi.deleteUploadFile(map),object : CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun onError(throwable: Throwable) {
                super.onError(throwable)

                // A failed request is reported as code 100 with a fixed message, and the fragment
                // shows it as an error because it only accepts 200.
                mView?.callBackDelete(100, "删除失败", position)
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                // If the response or its msg is null, the view is never called and the pending
                // entry stays.
                response?.let {
                    it.msg?.let { msg ->
                        mView?.callBackDelete(it.code, msg, position)
                    }
                }
            }
        })
    }
}

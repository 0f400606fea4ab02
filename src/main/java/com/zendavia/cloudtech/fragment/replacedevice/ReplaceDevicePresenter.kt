/*
 * Sends the two requests of the batch switch screen through mCenterApi and hands the results to
 * the view. getDeviceList asks for the user's grouped devices for a product id.
 * ensureSwitchServerBatch submits a comma-joined list of server serials. Both build a form map and
 * register the call with addHttpSubscribe.
 */
package com.zendavia.cloudtech.fragment.replacedevice

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class ReplaceDevicePresenter: IPresenter<IBatchDeviceView>() {

    fun ensureSwitchServerBatch(serverSn: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        // Expects the serials already joined with commas, as the fragment builds them.
        map["server_list"] = serverSn
        addHttpSubscribe(mCenterApi.batchSwitchServer(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                // The view hears about the switch only when a response with a non-null msg
                // arrives. The code is passed on unchecked, so the view decides what counts as
                // success.
                response?.let {
                    it.msg?.let { msg ->
                        mView?.callBackStatus(it.code, msg)
                    }
                }
            }

        })
    }

    fun getDeviceList(productId: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["product_id"] = productId
        addHttpSubscribe(mCenterApi.getUserServerGroup(map), object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<MutableList<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only code 200 passes the data on, and that data may still be null or empty, in
                // which case the view shows its empty message.
                if (response?.code == 200) {
                    mView?.callBackDeviceList(response.data)
                } else {
                    // For any other code the server message is shown as a toast.
                    mView?.showToast(response?.msg.toString())
                }
            }

        })
    }
}

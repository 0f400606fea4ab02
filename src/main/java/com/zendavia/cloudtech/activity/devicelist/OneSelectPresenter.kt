/*
 * Sends the device-list and renew requests for the redeem-code screen through addHttpSubscribe and
 * passes the results back to IOneSelectDeviceView. Each method builds a fresh ordered parameter
 * map. The code-based calls also add the channel id from PartnerManager and a fixed appkey.
 * Replies go to userServerGroup, callBackRenew or callBackMsg; a null response reaches no view
 * method here.
 */
package com.zendavia.cloudtech.activity.devicelist

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

class OneSelectPresenter : IPresenter<IOneSelectDeviceView>() {

    //分组获取列表
    fun getUserServerGroup(){
        val params = LinkedHashMap<String, String>()
        // Sends an empty parameter map and forwards any non-null data without checking the
        // response code.
        addHttpSubscribe(mCenterApi.getUserServerGroup(params),
            object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<MutableList<GroupDeviceBean>>?,
                    exception: ApiException?,
                ) {
                    super.requestComplete(response, exception)
                    response?.data?.let {
                        mView?.userServerGroup(it)
                    }
                }
            })
    }

    fun renewCode(sn: String, code: String) {
        val params = LinkedHashMap<String, String>()
        // Several devices: their comma-joined serials go as server_list, with all the codes in
        // redeem_codes.
        params["server_list"] = sn
        params["redeem_codes"] = code
        params["channel_code"] = PartnerManager.getChannelId()
        params["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.renewRedeemDeviceList(params),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    exception: ApiException?,
                ) {
                    super.requestComplete(response, exception)
                    // Every non-null response is forwarded with its code, success or not, and the
                    // view decides what to do with it.
                    response?.let {
                        mView?.callBackRenew(it.code,it.msg.toString())
                    }
                }
            })
    }

    //单个云机一码多云
    fun renewOneCode(sn: String, code: String) {
        val params = LinkedHashMap<String, String>()
        // Single device: its one serial goes as server_sn to a different endpoint from the one
        // renewCode uses.
        params["server_sn"] = sn
        params["redeem_codes"] = code
        params["channel_code"] = PartnerManager.getChannelId()
        params["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.renewRedeemDevice(params),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    exception: ApiException?,
                ) {
                    super.requestComplete(response, exception)
                    response?.let {
                        mView?.callBackRenew(it.code,it.msg.toString())
                    }
                }
            })
    }

    /**
     * Unlike the overload without arguments, this one checks for code 200. On success it forwards
     * the groups; on any other code it forwards msg to callBackMsg.
     */
    fun getUserServerGroup(code: String) {
        val params = LinkedHashMap<String, String>()
        params["redeem_codes"] = code
        params["channel_code"] = PartnerManager.getChannelId()
        params["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.getRedeemDeviceList(params),
            object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<MutableList<GroupDeviceBean>>?,
                    exception: ApiException?,
                ) {
                    super.requestComplete(response, exception)
                    if (response?.code == 200) {
                        response?.data?.let {
                            mView?.userServerGroup(it)
                        }
                    }else{
                        // A failed response with no msg, or a successful one with null data,
                        // leaves the view untouched.
                        response?.msg?.let {
                            mView?.callBackMsg(it)
                        }
                    }
                }
            })
    }
}

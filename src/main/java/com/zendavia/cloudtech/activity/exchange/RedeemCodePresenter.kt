/*
 * Sends redeem and renewal requests to the central API and hands each result to the attached view.
 * Both requests build a form map with the code, the partner channel id and the app key; a renewal
 * also carries the device serial. Subscriptions go through addHttpSubscribe, and the view is
 * called only when a response object arrives.
 */
package com.zendavia.cloudtech.activity.exchange

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

class RedeemCodePresenter : IPresenter<IRedeemCodeView>() {

    fun redeemCode(str: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["redeem_codes"] = str
        val channelId = PartnerManager.getChannelId()
        map["channel_code"] = channelId
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.redeemCode(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                // A null response produces no view callback, whatever e holds.
                response?.let {
                    val code = it.code
                    // The string template passes a null msg on as the text "null".
                    mView?.callBack(code, "${it.msg}")
                }
            }
        })
    }

    fun renewCode(sn: String, code: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        // server_sn identifies the device being renewed.
        map["server_sn"] = sn
        map["redeem_codes"] = code
        val channelId = PartnerManager.getChannelId()
        map["channel_code"] = channelId
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.renewRedeemDevice(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    val code = it.code
                    mView?.callBackRenew(code, "${it.msg}")
                }
            }
        })
    }
}

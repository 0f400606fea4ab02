/*
 * Sends the three requests behind the release screen and passes each result back to the attached
 * view. getAccreditList asks for the device list, sendCode asks for a verification code, and
 * releaseShare submits the chosen server list together with a code. Each one builds a small form
 * map, calls mCenterApi, and handles the reply inside requestComplete after the base class's own
 * handling.
 */
package com.zendavia.cloudtech.activity.releaseshare

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter
import java.util.LinkedHashMap

class ReleaseSharePresenter : IPresenter<IReleaseShareView>() {
    //获取已授权的服务器列表
    fun getAccreditList() {
        val hashMap = LinkedHashMap<String, String>()
        // Fixed filter value sent with the list request.
        hashMap["action_type"] = "1"
        val observable = mCenterApi.getAccreditList(hashMap)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<MutableList<DeviceStateInfo>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<MutableList<DeviceStateInfo>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Forwards data even when the request failed, so a missing list reaches the
                    // view as null and the view closes.
                    mView?.accreditServerList(response?.data)
                }
            }
        )
    }

    //解除授权
    fun releaseShare(trade_no: String, code: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap["server_list"] = trade_no
        hashMap["code"] = code
        val observable = mCenterApi.serverShareRelease(hashMap)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // With a null response nothing is forwarded to the view here.
                    if (response != null) {
                        // Only code 200 counts as success; any other code shows the server's msg
                        // if it has one.
                        if (response.code == 200) {
                            mView?.callBackReleaseShareSuccess()
                        } else {
                            response.msg?.let { mView?.showToast(it) }
                        }
                    }
                }
            }
        )
    }

    //发送验证码
    fun sendCode() {
        val hashMap = LinkedHashMap<String, String>()
        // Tags the code request as being for cancelling a share, the same operation releaseShare
        // performs.
        hashMap["act_type"] = "server_share_cancel"
        val observable = mCenterApi.sendAccreditCode(hashMap)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    if (response != null) {
                        // Success here starts the view's 60-second countdown.
                        if (response.code == 200) {
                            mView?.callBackCodeSuccess()
                        } else {
                            response.msg?.let { mView?.showToast(it) }
                        }
                    }
                }
            }
        )
    }
}

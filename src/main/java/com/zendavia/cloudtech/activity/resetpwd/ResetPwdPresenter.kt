/*
 * Builds the form maps for the reset-password requests, sends them through mCenterApi with
 * addHttpSubscribe, and turns each reply into a callback on the attached view. To get a code,
 * slideVer runs first; its returned data goes back to the view, which passes it to sendSms, and a
 * 200 reply then calls sendVerifyCodeSuccess. resetPwd reports its outcome as status 200 or 0
 * through callBackStatus.
 */
package com.zendavia.cloudtech.activity.resetpwd

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

class ResetPwdPresenter : IPresenter<IResetPwdView>() {

    fun resetPwd(phone: String, password: String, verifyCode: String) {
        // LinkedHashMap keeps the fields in insertion order.
        val parameters: MutableMap<String, String> = LinkedHashMap()
        parameters["phone"] = phone
        parameters["code"] = verifyCode
        parameters["pwd"] = password
        // The screen has one password field, so the same value fills both the password and its
        // confirmation.
        parameters["pwd_confirm"] = password
        val channelId = PartnerManager.getPartnerId()
        parameters["channel_code"] = channelId

        val appKey = "YOUR_APP_KEY"
        parameters["appkey"] = appKey
        val observable = mCenterApi.pwdReset(
            parameters
        )
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any?>?>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // An error with no usable reply is reported as status 0, the same as a rejected
                // reply.
                mView?.callBackStatus(0,"修改密码失败")
            }

            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    mView?.callBackStatus(200, "")
                } else {
                    // When response is null, toString on the null msg gives the text "null".
                    mView?.callBackStatus(0,response?.msg.toString())
                }
            }
        })
    }

    fun sendSms(phone: String, code: String) {
        val parameters: MutableMap<String, String> = LinkedHashMap()
        parameters["phone"] = phone
        // Unlike slideVer, which sends act_type sms_send, this request sends pwd_reset together
        // with the slide token as code.
        parameters["act_type"] = "pwd_reset"
        parameters["code"] = code

        val observable = mCenterApi.sendSms(
            parameters
        )
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any?>?>() {
            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    mView?.sendVerifyCodeSuccess()
                } else {
                    // With no onError override, a failure without a reply gets only the base
                    // subscriber's handling; a non-200 reply shows its msg as a toast.
                    mView?.showToast(response?.msg.toString())
                }
            }
        })
    }


    /**
     * Requests a code without the slide step. It shows progress, decides success from the
     * ApiException's success flag instead of a response code, and otherwise shows its
     * displayMessage, or an empty string.
     */
    fun sendVerifyCode(phoneNumber: String) {
        mView?.showProgress()
        val parameter = mutableMapOf<String, String>().apply {
            this["phone"] = phoneNumber
            this["act_type"] = "pwd_reset"

        }
        addHttpSubscribe(mCenterApi.sendVerifyCode(parameter),
            object :
                CommonSubscriber<Any?>() {
                override fun requestComplete(o: Any?, e: ApiException?) {
                    super.requestComplete(o, e)
                    mView?.stopProgress()
                    if (e?.success == true) {
                        mView?.sendVerifyCodeSuccess()
                    } else {
                        mView?.showToast(e?.displayMessage ?: "")
                    }
                }
            })
    }

    fun slideVer(phone: String) {
        val parameters: MutableMap<String, String> = LinkedHashMap()
        parameters["phone"] = phone
        parameters["act_type"] = "sms_send"
        val observable = mCenterApi.sendSlideYzm(
            parameters
        )
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<String?>?>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.showToast("验证失败")
            }
            override fun requestComplete(response: DlyBaseResponse<String?>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    // On 200 the returned data string goes back to the view, which sends it as the
                    // SMS code.
                    mView?.yzmSlideCode(response.data!!)
                } else {
                    mView?.showToast(response?.msg.toString())
                }
            }
        })
    }
}

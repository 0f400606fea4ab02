/*
 * Presenter that builds parameter maps for the password-change requests and reports their outcomes
 * to IAlterPwdView. In the activity's flow, slideVer runs first, then sendSms with the returned
 * token, then alterPwd. Each request is registered with addHttpSubscribe. A response code of 200
 * calls the view's success callback, and any other result passes the server message on.
 */
package com.zendavia.cloudtech.activity.alterpwd

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter

class AlterPwdPresenter : IPresenter<IAlterPwdView>() {

    /**
     * 下发授权码
     * act_type=pwd_modify
     */
    fun sendCode() {
        val params = mutableMapOf<String, String>()
        params["act_type"] = "pwd_modify"
        // Success reuses callBackCodeSuccess, the same callback that sendSms triggers, so it also
        // starts the activity's countdown.
        addHttpSubscribe(mCenterApi.sendAccreditCode(params), object : CommonSubscriber<DlyBaseResponse<Any?>>() {
            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    mView?.callBackCodeSuccess()
                } else {
                    response?.msg?.let { mView?.showToast(it) }
                }
            }
        })
    }

    /**
     * 修改密码
     * pwd 密码
     * pwd_confirm 确认密码
     * code 验证码
     */
    fun alterPwd(pwd: String, pwdAgain: String, code: String) {
        val params = mutableMapOf<String, String>()
        params["pwd"] = pwd
        params["pwd_confirm"] = pwdAgain
        params["code"] = code
        addHttpSubscribe(mCenterApi.modifyPwd(params), object : CommonSubscriber<DlyBaseResponse<Any?>>() {
            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Results are reduced to 200 for success or 0 for failure, which is the value
                // callBackStatus in the activity branches on.
                if (response != null && response.code == 200) {
                    mView?.callBackStatus(200, "")
                } else {
                    mView?.callBackStatus(0, response?.msg.toString())
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Transport errors report a fixed failure message instead of a server message.
                mView?.callBackStatus(0, "修改密码失败")
            }
        })
    }

    /**
     * 发送验证码
     * phone 手机号
     * act_type pwd_modify
     * code 滑动验证返回码
     */
    fun sendSms(phone: String, code: String) {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        // Uses the same act_type as the authorization-code request, plus the phone number and the
        // token from the slide check.
        params["act_type"] = "pwd_modify"
        params["code"] = code
        addHttpSubscribe(mCenterApi.sendSms(params), object : CommonSubscriber<DlyBaseResponse<Any?>>() {
            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    mView?.callBackCodeSuccess()
                } else {
                    mView?.showToast(response?.msg.toString())
                }
            }
        })
    }

    /**
     * 滑动验证
     */
    fun slideVer(phone: String) {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        // This step uses act_type sms_send, unlike the pwd_modify used by the SMS and
        // authorization-code requests.
        params["act_type"] = "sms_send"
        addHttpSubscribe(mCenterApi.sendSlideYzm(params), object : CommonSubscriber<DlyBaseResponse<String>>() {
            override fun requestComplete(response: DlyBaseResponse<String>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    // The response data is the token that the view passes back into sendSms.
                    val code = response.data
                    mView?.yzmSlideCode(code)
                } else {
                    mView?.showToast(response?.msg.toString())
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.showToast("验证失败")
            }
        })
    }
}

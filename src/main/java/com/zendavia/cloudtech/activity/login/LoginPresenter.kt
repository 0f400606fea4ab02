/*
 * Turns login-screen actions into requests on mCenterApi and mNetBoomApi, each registered through
 * addHttpSubscribe with a CommonSubscriber whose overrides send the outcome back to the ILoginView
 * held in mView. Code and login calls build insertion-ordered string maps, while the OAID calls
 * read a stored value from SPUtilsUser, turn it into a Gson JSON body and send nothing when it is
 * empty. Login results reach the view through getCloudToken, and failures reach it through
 * callBackError with an integer type or through showToast. setInstallOaid and setLoginOaid each
 * start two further uploads from both their error and completion callbacks.
 */
package com.zendavia.cloudtech.activity.login

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.LoginBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every view call goes through mView?, so a result that arrives while no view is attached is
 * dropped without error.
 */
class LoginPresenter : IPresenter<ILoginView>() {

    /**
     * 获取验证感知的码
     */
    fun slideSendCode(phone: String) {
        // LinkedHashMap keeps the fields in the order they are put, so the request map always
        // lists phone before act_type.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phone
        map["act_type"] = "yzm_login"
        // Failures from this request reach the view as callBackError with type 0, which lets the
        // view tell them apart from the type 1 and type 2 errors raised by the other requests.
        addHttpSubscribe(mCenterApi.sendSlideYzm(map), object : CommonSubscriber<DlyBaseResponse<String>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackError(0, "")
            }

            override fun requestComplete(response: DlyBaseResponse<String>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only a non-null response whose code is 200 counts as success, and its data
                // string, which may be null, goes to callBackSlideCode.
                if (response != null && response.code == 200) {
                    mView?.callBackSlideCode(response.data)
                } else {
                    mView?.callBackError(0, response?.msg.toString())
                }
            }
        })
    }

    /**
     * 获取验证码
     */
    fun slideVer(phone: String) {
        // Same endpoint as slideSendCode, but act_type is "sms_send", the result goes to
        // yzmSlideCode, and errors are reported with type 2 instead of 0.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phone
        map["act_type"] = "sms_send"
        addHttpSubscribe(mCenterApi.sendSlideYzm(map), object : CommonSubscriber<DlyBaseResponse<String>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackError(2, "")
            }

            override fun requestComplete(response: DlyBaseResponse<String>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response != null && response.code == 200) {
                    mView?.yzmSlideCode(response.data)
                } else {
                    mView?.callBackError(2, response?.msg.toString())
                }
            }
        })
    }


    /**
     * 密码登录
     * @param phone
     * @param code
     * @param pwd
     */
    fun pwdLogin(phone: String, code: String, pwd: String) {
        // The progress indicator is stopped only inside requestComplete.
        mView?.showProgress()
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phone
        map["code"] = code
        map["platform"] = "android" //平台
        map["pwd"] = pwd
        // The channel id from PartnerManager goes with the credentials, so it must be available
        // before login is attempted.
        map["channel_code"] = PartnerManager.getChannelId()//渠道号
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.pwdLogin(map), object : CommonSubscriber<DlyBaseResponse<LoginBean>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // A transport error reports type 1 with a fixed retry message instead of a server
                // message.
                mView?.callBackError(1, "登录失败，请重试")
            }

            override fun requestComplete(response: DlyBaseResponse<LoginBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                // A 200 code with null data matches neither branch, so the view gets no callback
                // at all.
                if (response?.code == 200) {
                    response?.data?.let { mView?.getCloudToken(it) }
                } else {
                    // When the server sends no msg, the view receives an empty string rather than
                    // null.
                    mView?.callBackError(1, response?.msg?.toString() ?: "")
                }
            }
        })
    }

    /**
     * 发送短信验证码
     * @param phone 手机号码
     */
    fun sendSms(phone: String, code: String) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phone
        // Unlike sendVerifyCode, this call also sends the caller's code, and it reports success
        // through the same sendVerifyCodeSuccess callback.
        map["act_type"] = "yzm_login"//yzm_login短信验证码
        map["code"] = code
        addHttpSubscribe(mCenterApi.sendSms(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                if (response?.code == 200) {
                    mView?.sendVerifyCodeSuccess()
                } else {
                    mView?.callBackError(2, response?.msg.toString())
                }
            }
        })
    }


    /**
     * 获取登录验证码
     * @param phoneNumber
     */
    fun sendVerifyCode(phoneNumber: String) {
        mView?.showProgress()
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phoneNumber
        map["act_type"] = "yzm_login"
        // The body is read as Any?, so success is judged from the ApiException's success flag
        // rather than from a response code.
        addHttpSubscribe(mCenterApi.sendVerifyCode(map), object : CommonSubscriber<Any?>() {
            override fun requestComplete(data: Any?, e: ApiException?) {
                super.requestComplete(data, e)
                mView?.stopProgress()
                // A null exception fails this check, so that case shows a toast with an empty
                // message.
                if (e?.success == true) {
                    mView?.sendVerifyCodeSuccess()
                } else {
                    mView?.showToast(e?.displayMessage ?: "")
                }
            }
        })
    }


    /**
     * 发送验证码登录
     * @param phoneNumber
     * @param code
     */
    fun verifyLogin(phoneNumber: String, code: String) {
        mView?.showProgress()
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phoneNumber
        map["code"] = code
        map["platform"] = "android"
        map["channel_code"] = PartnerManager.getChannelId()//渠道号
        map["appkey"] = "YOUR_APP_KEY"
        // Unlike pwdLogin, a non-200 result here goes to showToast and not to callBackError, so
        // the view's error handler never sees failed code logins.
        addHttpSubscribe(mCenterApi.verifyCodeLoginNew(map), object : CommonSubscriber<DlyBaseResponse<LoginBean>>() {
            override fun requestComplete(response: DlyBaseResponse<LoginBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                if (response?.code == 200) {
                    response?.data?.let { mView?.getCloudToken(it) }
                } else {
                    mView?.showToast(response?.msg?.toString() ?: "")
                }
            }
        })
    }

    /**
     * Asks for version data for the current channel and passes it to the view only when there is
     * something to show.
     */
    fun checkUpdate() {
        val map = mutableMapOf<String, String>()
        val partnerId = PartnerManager.getChannelId()
        map["channel_code"] = partnerId
        map["appKey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.checkUpdate(map), object : CommonSubscriber<DlyBaseResponse<CheckVersionResponse>?>() {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun requestComplete(
                response: DlyBaseResponse<CheckVersionResponse>?,
                e: ApiException?
            ) {
                super.requestComplete(response, e)
                // Both guards return quietly, so a failed check or a response without data gives
                // the view no callback and no error.
                if (e?.success != true) return
                val data = response?.data ?: return
                mView?.checkUpdate(data)
            }
        })
    }

    // ======== OAID ========
    fun installOaid() {
        // An empty stored OAID skips the upload entirely, so nothing is sent until SPUtilsUser
        // holds a value.
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "1"
            // The map is sent as a JSON object with a UTF-8 content type, not as form fields like
            // the login requests.
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.uploadOaid(requestBody), object : CommonSubscriber<Any?>() {
                override fun requestComplete(
                    response: Any?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })
        }
    }

    /**
     * Reports the install event and then starts installOaid and xiaomiInit from both onError and
     * requestComplete, so those uploads run whether this request fails or succeeds.
     */
    fun setInstallOaid(){
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["nonce"] = "YOUR_NONCE"
            map["oaid"] = oaid
            map["type"] = "install"
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.installOaid(requestBody), object : CommonSubscriber<Any?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    installOaid()
                    xiaomiInit()
                }

                override fun requestComplete(
                    response: Any?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Each follow-up reads the OAID again and does its own empty check.
                    installOaid()
                    xiaomiInit()
                }
            })
        }
    }

    /**
     * Mirrors setInstallOaid with type "register", sent to logLoginLog, and then starts the
     * login-side uploads loginOaid and xiaomiLoginOaid.
     */
    fun setLoginOaid(){
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["nonce"] = "YOUR_NONCE"
            map["oaid"] = oaid
            map["type"] = "register"
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.logLoginLog(requestBody), object : CommonSubscriber<Any?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loginOaid()
                    xiaomiLoginOaid()
                }
                override fun requestComplete(response: Any?, e: ApiException?) {
                    super.requestComplete(response, e)
                    loginOaid()
                    xiaomiLoginOaid()
                }
            })
        }
    }

    /**
     * Same request as installOaid except that dataType is "2" instead of "1".
     */
    fun loginOaid() {
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "2"
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.uploadOaid(requestBody), object : CommonSubscriber<Any?>() {
                override fun requestComplete(response: Any?, e: ApiException?) {
                    super.requestComplete(response, e)
                }
            })
        }
    }

    /**
     * Sends the OAID to the xiaomiOaid endpoint with dataType "APP_ACTIVE_NEW", and the result is
     * ignored.
     */
    fun xiaomiInit() {
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "APP_ACTIVE_NEW"
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.xiaomiOaid(requestBody), object : CommonSubscriber<Any?>() {
                override fun requestComplete(
                    response: Any?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })
        }
    }

    /**
     * Same as xiaomiInit but with dataType "APP_REGISTER", and it is called after setLoginOaid
     * instead of setInstallOaid.
     */
    fun xiaomiLoginOaid() {
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "APP_REGISTER"
            val requestBody = GsonUtils.toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(mNetBoomApi.xiaomiOaid(requestBody), object : CommonSubscriber<Any?>() {
                override fun requestComplete(response: Any?, e: ApiException?) {
                    super.requestComplete(response, e)
                }
            })
        }
    }

    companion object {
        private const val TAG = "LoginPresenter"
    }
}

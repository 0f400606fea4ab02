/*
 * Sends the main screen's network requests through the presenter's two API objects and passes
 * results to the view when getMView returns one. The update check chains into fetching the upload
 * token, which is stored in AppDataManager and not shown to the view. The payment report chains
 * into two more OAID uploads whether it fails or completes. Each OAID upload builds a JSON body
 * from a string map, and no request is sent when no OAID is stored.
 */
package com.zendavia.cloudtech.activity.main

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.UploadTokenBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PartnerManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * @package: com.zendavia.cloudtech.activity.main
 */
class MainPresenter : IPresenter<IMainView>() {

    /**
     * Asks the server for the status of the given order.
     */
    fun checkPayStatus(order_sn: String) {
        val params = mutableMapOf<String, String>()
        params["order_sn"] = order_sn
        addHttpSubscribe(mCenterApi
            .checkPayStatus(params), object : CommonSubscriber<DlyBaseResponse<PayStatusBean?>>() {
            override fun requestComplete(
                response: DlyBaseResponse<PayStatusBean?>?,
                e: ApiException?
            ) {
                super.requestComplete(response, e)
                // A null response or null data ends here with no call to the view. The view is
                // also skipped when getMView returns null.
                response?.data?.let {
                    val status = it.order_status
                    getMView()?.payStatusCallback(status)
                }
            }
        })
    }

    /**
     * Sends the partner id as channel_code, together with the app key, to the update check.
     */
    fun checkUpdate() {
        val params = mutableMapOf<String, String>()
        params["channel_code"] = PartnerManager.getPartnerId()
        params["appKey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi
            .checkUpdate(params),
            object : CommonSubscriber<DlyBaseResponse<CheckVersionResponse?>>() {
                // An error still leads to the upload-token request, so fetching the token does not
                // depend on the update check succeeding.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // 获取上传列表配置信息
                    getUploadToken()
                }

                override fun requestComplete(
                    response: DlyBaseResponse<CheckVersionResponse?>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // The view is told of a new version only when e is non-null, e's success flag
                    // is set, and the response carries data. A null e skips the view entirely but
                    // still reaches getUploadToken below.
                    if (e != null) {
                        if (e.success && response != null) {
                            response.data?.let { mCheckVersion ->
                                getMView()?.checkUpdate(mCheckVersion)
                            }
                        }
                    }
                    // 获取上传列表配置信息
                    getUploadToken()
                }
            })
    }

    /**
     * Fetches the upload configuration with no parameters and stores whatever data arrives in the
     * AppDataManager singleton.
     */
    fun getUploadToken() {
        addHttpSubscribe(mCenterApi
            .getUploadToken(),
            object : CommonSubscriber<DlyBaseResponse<UploadTokenBean?>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<UploadTokenBean?>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Passes null to setUploadToken when the response or its data is missing.
                    AppDataManager.getInstance().setUploadToken(response?.data)
                }
            })
    }

    /**
     * 上报用户OAID到服务器（dataType = 3）
     */
    fun payOaid() {
        val oaid = SPUtilsUser.getOaid()
        // An empty OAID means no body is built and no request is sent.
        if (!TextUtils.isEmpty(oaid)) {
            val params = mutableMapOf<String, String>()
            params["oaid"] = oaid
            params["dataType"] = "3"
            // mutableMapOf keeps insertion order. A stored OAID abc therefore serializes to
            // {"oaid":"abc","dataType":"3"}.
            val json = GsonUtils.toJson(params)
            val requestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
            addHttpSubscribe(requestBody.let {
                mNetBoomApi
                    .uploadOaid(it)
            }, object : CommonSubscriber<Any>() {

                // The reply is ignored, and only the base subscriber's handling runs.
                override fun requestComplete(o: Any?, e: ApiException?) {
                    super.requestComplete(o, e)
                }
            })
        }
    }

    /**
     * 支付信息上报，完成后继续上报OAID和小米支付信息
     */
    fun paySuccessOaid() {
        val oaid = SPUtilsUser.getOaid()
        // When no OAID is stored, nothing is sent, including the two follow-up uploads.
        if (!TextUtils.isEmpty(oaid)) {
            val params = mutableMapOf<String, String>()
            params["nonce"] = "YOUR_NONCE"
            params["oaid"] = oaid
            params["type"] = "pay"
            val json = GsonUtils.toJson(params)
            val requestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
            addHttpSubscribe(requestBody.let {
                mNetBoomApi
                    .payOaid(it)
            }, object : CommonSubscriber<Any>() {
                // On error the follow-up uploads still run, so the dataType 3 and APP_PAY reports
                // do not depend on this request succeeding. Each of them reads the OAID again for
                // itself.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    payOaid()
                    xiaomiPay()
                }

                override fun requestComplete(o: Any?, e: ApiException?) {
                    super.requestComplete(o, e)
                    //支付成功后上报
                    payOaid()
                    xiaomiPay()
                }
            })
        }
    }

    /**
     * 小米接口，上报支付信息（dataType = APP_PAY）
     */
    fun xiaomiPay() {
        // The body has the same shape as payOaid, but dataType is APP_PAY and it goes to a
        // different endpoint. This runs after the payment report finishes or fails.
        val oaid = SPUtilsUser.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            val params = mutableMapOf<String, String>()
            params["oaid"] = oaid
            params["dataType"] = "APP_PAY"
            val json = GsonUtils.toJson(params)
            val requestBody =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
            addHttpSubscribe(requestBody.let {
                mNetBoomApi
                    .xiaomiOaid(it)
            }, object : CommonSubscriber<Any>() {

                override fun requestComplete(o: Any?, e: ApiException?) {
                    super.requestComplete(o, e)
                }
            })
        }
    }

}

/*
 * Runs the batch operations on a user's cloud devices and reports each result to an IBatchView.
 * The operations are listing authorized devices and groups, restart, reset, transfer with a
 * payment order, sharing confirmed by a code, and root changes. Each method builds a map of string
 * form fields and hands the call plus a CommonSubscriber to addHttpSubscribe. In requestComplete
 * each first calls super, then most treat response.code 200 as success. Sharing takes three calls:
 * serverShare returns a trade_no, sendCode requests a code, and enSureAccredit sends both back.
 * The OAID methods post JSON to mNetBoomApi instead, and paySuccessOaid chains the other two.
 */
package com.zendavia.cloudtech.activity.batch

import com.blankj.utilcode.util.GsonUtils
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.TradeBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * mView, mCenterApi, mNetBoomApi and addHttpSubscribe are inherited from IPresenter. Every view
 * call goes through mView?., so results that arrive after the view is detached are dropped without
 * error.
 */
class BatchPresenter : IPresenter<IBatchView>() {


    /**
     * No code check: response?.data is passed through as is, so the view gets null whenever the
     * response or its data is missing and must handle that itself.
     */
    fun getAccreditList() {
        addHttpSubscribe(
            mCenterApi.getAccreditList(),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<DeviceStateInfo>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    mView?.accreditServerList(response?.data)
                }
            })
    }

    fun enSureAccredit(tradeNo: String, code: String) {
        val map = mutableMapOf<String, String>()
        map["trade_no"] = tradeNo
        map["code"] = code
        addHttpSubscribe(
            mCenterApi.serverShareConfirm(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Success means a non-null response whose code is exactly 200; any other code,
                    // or a null response, takes the else branch.
                    if (response != null && response.code == 200) {
                        mView?.callBackAccreditSuccess()
                    } else {
                        // Only a non-null server message is toasted, so a null response or a
                        // missing msg fails silently.
                        response?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }


    fun sendCode() {
        val map = mutableMapOf<String, String>()
        // The fixed act_type "server_share" ties the requested code to the sharing flow whose
        // confirmation enSureAccredit sends.
        map["act_type"] = "server_share"
        addHttpSubscribe(
            mCenterApi.sendAccreditCode(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    if (response != null && response.code == 200) {
                        mView?.callBackCodeSuccess()
                    } else {
                        response?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }


    // 获取用户的设备分组
    fun getUserServerGroup() {
        // The progress indicator shown here is cleared only inside requestComplete below.
        mView?.showProgress()
        // The map is sent empty, so the request carries no filter fields.
        val map = mutableMapOf<String, String>()
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(map),
            object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    mView?.stopProgress()
                    // The group list reaches the view only when data is non-null, so on failure
                    // the view gets no call apart from stopProgress.
                    response?.data?.let {
                        mView?.userServerGroup(it)
                    }
                }
            })
    }

    // 重启设备
    fun restartDevice(code: String) {
        val map = mutableMapOf<String, String>()
        // The caller's string is sent as the whole server_list value, so several devices must
        // already be joined into that one string.
        map["server_list"] = code
        addHttpSubscribe(
            mCenterApi.restartDevice(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // functionCallback fires whatever the response code; 0 marks restart here, and
                    // resetDevice sends 1.
                    mView?.functionCallback(0)
                }
            })
    }

    // 重置设备
    fun resetDevice(code: String) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = code
        addHttpSubscribe(
            mCenterApi.resetDevice(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Reports 1 so the view can tell a finished reset apart from a restart (0),
                    // even when the request did not succeed.
                    mView?.functionCallback(1)
                }
            })
    }

    // 设备转移
    fun serverTransfer(serverList: String, phone: String, payType: String, device: String) {
        mView?.showProgress()
        val map = mutableMapOf<String, String>()
        // The transfer endpoint takes its device list under serid_list, while the restart, reset
        // and share calls use server_list.
        map["serid_list"] = serverList
        map["to_phone"] = phone
        map["pay_type"] = payType
        // channel_code comes from PartnerManager, and appkey, return_url and device are sent
        // alongside the payment fields.
        var partnerId = PartnerManager.getPartnerId()
        map["channel_code"] = partnerId!!
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com"
        map["device"] = device
        addHttpSubscribe(
            mCenterApi.serverTransfer(map),
            object : CommonSubscriber<DlyBaseResponse<PayOderBean>>() {
                // A transport error reports code 0 with an empty message; verityPhone uses 202, so
                // the two error sources stay distinct.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.onErrorCallback(0, "")
                }

                override fun requestComplete(
                    response: DlyBaseResponse<PayOderBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // The progress shown at the start of this method is cleared here whatever the
                    // response code.
                    mView?.stopProgress()
                    if (response != null && response.code == 200) {
                        // The order bean is only handed on; polling its payment state is left to
                        // the caller through checkPayStatus.
                        mView?.createOrderCallback(response?.data)
                    } else {
                        response?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }

    fun checkPayStatus(order_sn: String) {
        val map = mutableMapOf<String, String>()
        map["order_sn"] = order_sn
        addHttpSubscribe(
            mCenterApi.checkPayStatus(map),
            object : CommonSubscriber<DlyBaseResponse<PayStatusBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<PayStatusBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.data?.let {
                        // Only order_status is forwarded, and nothing reaches the view when data
                        // is null.
                        mView?.payStatusCallback(it.order_status)
                    }

                }
            })
    }

    /** 功能分享 */
    fun serverShare(serverList: String, toUser: String, num: String, time: String) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = serverList
        map["to_user"] = toUser
        map["num"] = num
        // num and time are sent as the given strings; time goes under the time_unit key.
        map["time_unit"] = time
        addHttpSubscribe(
            mCenterApi.serverShare(map),
            object : CommonSubscriber<DlyBaseResponse<TradeBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<TradeBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)

                    if (response != null && response.code == 200) {
                        // The trade_no returned here is the tradeNo that enSureAccredit later
                        // submits together with the code.
                        mView?.callBackTrade(response.data.trade_no)

                    } else if (response != null) {
                        response.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            })
    }

    /**
     * A fire-and-forget call: the result is not inspected and the view is never told.
     */
    fun serverDeviceEnhanced(sn: String) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = sn
        addHttpSubscribe(
            mCenterApi.serverDeviceEnhanced(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })
    }


    fun verityPhone(phone: String) {
        val map = mutableMapOf<String, String>()
        map["to_phone"] = phone
        addHttpSubscribe(
            mCenterApi.transferCheckUser(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    if (response != null && response.code == 200) {
                        mView?.verityPhoneSuccess()
                    } else {
                        // Code 202 marks a failed phone check. When the response is null,
                        // msg.toString() yields the string "null".
                        mView?.onErrorCallback(202,
                            response?.msg.toString())
                    }
                }
            })
    }


    fun newServer(serverList: String) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = serverList
        // app_op, reboot and clear_sd_card are fixed here, so callers control only which servers
        // are included.
        map["app_op"] = "none"
        map["reboot"] = "1"
        map["clear_sd_card"] = "0"
        addHttpSubscribe(
            mCenterApi.newArmServer(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    if (response != null && response.code == 200) {
                        mView?.callBackNewServer()
                    } else {
                        response?.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            })
    }

    /**
     * Like rcBoot and serverRoot, this sends serid_list and gives the view no result.
     */
    fun rcReset(serid: String) {
        val map = mutableMapOf<String, String>()
        map["serid_list"] = serid
        addHttpSubscribe(
            mCenterApi.rcReset(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })

    }

    // android 开机
    fun rcBoot(serid: String) {
        val map = mutableMapOf<String, String>()
        map["serid_list"] = serid
        addHttpSubscribe(
            mCenterApi.rcBoot(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })
    }

    fun serverRoot(server_list: String, root: Int) {
        val map = mutableMapOf<String, String>()
        map["server_list"] = server_list
        // The Int flag is sent as its decimal string, so 1 becomes "1".
        map["root"] = root.toString()
        addHttpSubscribe(
            mCenterApi.serverRoot(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                }
            })
    }

    //  上传OAID
    fun payOaid() {
        val oaid = SPUtilsUser.getOaid()
        // No request is made when no OAID is stored or the stored OAID is empty.
        if (!oaid.isNullOrEmpty()) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "3"
            // Gson turns the map into a JSON object such as {"oaid":"…","dataType":"3"}, which is
            // posted as an application/json body.
            val json = GsonUtils.toJson(map)
            val requestFile = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(
                mNetBoomApi.uploadOaid(requestFile),
                object : CommonSubscriber<Any>() {
                    override fun requestComplete(o: Any?, e: ApiException?) {
                        super.requestComplete(o, e)
                    }
                })
        }
    }


    //  上传OAIDPay
    fun paySuccessOaid() {
        val oaid = SPUtilsUser.getOaid()
        if (!oaid.isNullOrEmpty()) {
            val map = mutableMapOf<String, String>()
            map["nonce"] = "YOUR_NONCE"
            map["oaid"] = oaid
            map["type"] = "pay"
            val json = GsonUtils.toJson(map)
            val requestFile = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(
                mNetBoomApi.payOaid(requestFile),
                object : CommonSubscriber<Any>() {
                    // Both the error path and the success path run payOaid and then xiaomiPay. The
                    // follow-up reports go out whatever this request's outcome, and each re-reads
                    // the stored OAID.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        payOaid()
                        xiaomiPay()
                    }

                    override fun requestComplete(o: Any?, e: ApiException?) {
                        super.requestComplete(o, e)
                        payOaid()
                        xiaomiPay()
                    }
                })
        }
    }

    /**
     * Follows the same pattern as payOaid but sends dataType "APP_PAY" to a different mNetBoomApi
     * endpoint, with no callback to the view.
     */
    fun xiaomiPay() {
        // 上报 APP_PAY 事件
        val oaid = SPUtilsUser.getOaid()
        if (!oaid.isNullOrEmpty()) {
            val map = mutableMapOf<String, String>()
            map["oaid"] = oaid
            map["dataType"] = "APP_PAY"
            val json = GsonUtils.toJson(map)
            val requestFile = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            addHttpSubscribe(
                mNetBoomApi.xiaomiOaid(requestFile),
                object : CommonSubscriber<Any>() {
                    override fun requestComplete(o: Any?, e: ApiException?) {
                        super.requestComplete(o, e)
                    }
                })
        }
    }


}

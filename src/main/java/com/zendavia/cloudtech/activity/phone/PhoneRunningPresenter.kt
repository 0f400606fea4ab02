/*
 * Builds each request's parameters in an insertion-ordered map, sends them through mCenterApi with
 * addHttpSubscribe, and turns the reply into one view callback. Each handler calls
 * super.requestComplete first. Handlers that branch on the reply treat only code 200 as success,
 * and a null reply as failure. The device settings build their map with serverList and report
 * through post, which speaks only on a non-200 reply. Sharing is stepwise: serverShare delivers a
 * trade number, and enSureAccredit confirms a trade number together with a code.
 */
package com.zendavia.cloudtech.activity.phone

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.Authenticate
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.TradeBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import io.reactivex.Observable

/**
 * Requests of the BD players (PhoneRunningActivity, ProfessionBdActivity). Results go to mView,
 * which may be null; then they are dropped.
 */
class PhoneRunningPresenter : IPresenter<IPhoneRunningView>() {

    /**
     * 插流地址获取: code 200 hands the bean (possibly null) to the view, anything else is an error.
     */
    fun fetchFlowToken(serverSn: String) {
        val param = LinkedHashMap<String, String>()
        // The same two form fields that ApiClient.fetchFlowToken posts.
        param["server_sn"] = serverSn
        param["client_type"] = "android"
        addHttpSubscribe(mCenterApi.fetchFlowToken(param), object : CommonSubscriber<DlyBaseResponse<PlugFlowBean>>() {
            override fun requestComplete(t: DlyBaseResponse<PlugFlowBean>?, e: ApiException?) {
                super.requestComplete(t, e)
                if (t != null && t.code == 200) {
                    mView?.fetchFlowToken(t.data)
                } else {
                    // Also reached when no reply arrived at all.
                    mView?.fetchFlowTokenError()
                }
            }
        })
    }

    /**
     * 云机列表 (after an accredit succeeded)
     */
    fun getServerList2() {
        addHttpSubscribe(mCenterApi.getServerList2(), object : CommonSubscriber<DlyBaseResponse<MutableList<RenewalDeviceInfo>>>() {
            override fun requestComplete(t: DlyBaseResponse<MutableList<RenewalDeviceInfo>>?, e: ApiException?) {
                super.requestComplete(t, e)
                // No reply or no data means the view is not called.
                t?.data?.let { mView?.callbackGoodsList(it) }
            }
        })
    }

    /**
     * 续费前检查: only code 200 opens the renewal, otherwise the message is shown.
     */
    fun getGoodsList(productId: Int) {
        val param = LinkedHashMap<String, Any>()
        param["bundle_id"] = "com.zendavia.cloud"
        param["product_id"] = productId
        param["channel_code"] = PartnerManager.getChannelId()
        param["appkey"] = "YOUR_APP_KEY"
        // Fixed at 1, the type BuyAdapter renders as one-off goods.
        param["goods_type"] = 1
        addHttpSubscribe(mCenterApi.getGoodsListError(param), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Only the code matters. On failure the reply's message is shown, or else the
                // exception's; with neither, nothing is shown.
                if (t != null && t.code == 200) {
                    mView?.callbackList()
                } else {
                    (t?.msg ?: e?.message)?.let { mView?.showToast(it) }
                }
            }
        })
    }

    /**
     * 升级套餐列表
     */
    fun getUpgradeProductList(serverSn: String) {
        val param = LinkedHashMap<String, String>()
        param["server_sn"] = serverSn
        param["channel_code"] = PartnerManager.getChannelId()
        param["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.getUpgradeProductList(param), object : CommonSubscriber<DlyBaseResponse<MutableList<ProductBean>>>() {
            override fun requestComplete(t: DlyBaseResponse<MutableList<ProductBean>>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Null data is passed through, so the view handles the failed case itself.
                mView?.callBackProductList(t?.data)
            }
        })
    }

    /**
     * 切换专业版(1)/普通版(0); the caller leaves the screen at once, so nothing is reported.
     */
    fun switchServerMode(serverSn: String?, mode: String) {
        val param = LinkedHashMap<String, String?>()
        param["server_sn"] = serverSn
        param["server_mode"] = mode
        // Sent through post, so only a non-200 reply produces a message.
        post(mCenterApi.switchServerMode(param))
    }

    fun sendCode() {
        val param = LinkedHashMap<String, String>()
        // server_share ties the code to sharing.
        param["act_type"] = "server_share"
        addHttpSubscribe(mCenterApi.sendAccreditCode(param), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)
                if (t != null && t.code == 200) {
                    mView?.callBackCodeSuccess()
                } else {
                    // A failed request with no reply shows nothing here.
                    t?.msg?.let { mView?.showToast(it) }
                }
            }
        })
    }

    /**
     * Takes a trade number, such as the one serverShare delivers to callBackTrade, and the code
     * the user typed.
     */
    fun enSureAccredit(tradeNo: String, code: String) {
        val param = LinkedHashMap<String, String>()
        param["trade_no"] = tradeNo
        param["code"] = code
        addHttpSubscribe(mCenterApi.serverShareConfirm(param), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)
                if (t != null && t.code == 200) {
                    mView?.callBackAccreditSuccess()
                } else {
                    // Failures go to callBackError rather than showToast, letting the dialog
                    // react.
                    t?.msg?.let { mView?.callBackError(it) }
                }
            }
        })
    }

    /**
     * 分享: the trade number leads to the accredit-code dialog.
     */
    fun serverShare(serverList: String, toUser: String, num: String, timeUnit: String) {
        val param = LinkedHashMap<String, String>()
        param["server_list"] = serverList
        param["to_user"] = toUser
        param["num"] = num
        param["time_unit"] = timeUnit
        addHttpSubscribe(mCenterApi.serverShare(param), object : CommonSubscriber<DlyBaseResponse<TradeBean>>() {
            override fun requestComplete(t: DlyBaseResponse<TradeBean>?, e: ApiException?) {
                super.requestComplete(t, e)
                if (t != null && t.code == 200) {
                    // Only the trade number is taken from the reply data.
                    mView?.callBackTrade(t.data.trade_no)
                } else {
                    t?.msg?.let { mView?.callBackError(it) }
                }
            }
        })
    }

    fun getAccreditList() {
        addHttpSubscribe(mCenterApi.getAccreditList(), object : CommonSubscriber<DlyBaseResponse<MutableList<DeviceStateInfo>>>() {
            override fun requestComplete(t: DlyBaseResponse<MutableList<DeviceStateInfo>>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Null data is passed on as null.
                mView?.getAccreditList(t?.data)
            }
        })
    }

    fun getUserServerGroup(groupId: Int) {
        val param = LinkedHashMap<String, String>()
        param["group_id"] = groupId.toString()
        addHttpSubscribe(mCenterApi.getUserServerGroup(param), object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
            override fun requestComplete(t: DlyBaseResponse<MutableList<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Null data is passed on as null.
                mView?.userServerGroup(t?.data)
            }
        })
    }

    /**
     * mode is not sent; it is only handed back with the result, so the view knows what the
     * connection was for.
     */
    fun getRcConnectData(serid: String, mode: Int) {
        val param = LinkedHashMap<String, String>()
        param["serid"] = serid
        addHttpSubscribe(mCenterApi.getRcConnectData(param), object : CommonSubscriber<DlyBaseResponse<RcConnectBean>>() {
            override fun requestComplete(t: DlyBaseResponse<RcConnectBean>?, e: ApiException?) {
                super.requestComplete(t, e)
                t?.data?.let { mView?.callBackRcDevice(it, mode) }
            }
        })
    }

    /**
     * 实名认证: stores the result under the user's phone, then lets the view check it.
     */
    fun getAuthenticate() {
        addHttpSubscribe(mCenterApi.getAuthInfo(), object : CommonSubscriber<DlyBaseResponse<Authenticate>>() {
            override fun requestComplete(t: DlyBaseResponse<Authenticate>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Stores true only for code 200. Any other code or a failed request stores false,
                // and the view is called in every case.
                PreferenceUtils.putPreference(SPUtilsUser.getUserPhone(), t != null && t.code == 200)
                mView?.callBackAuthInfo()
            }
        })
    }

    fun checkAuth(conType: String) {
        val param = LinkedHashMap<String, String>()
        param["bundle_id"] = "com.zendavia.cloud"
        param["con_type"] = conType
        param["channel_code"] = PartnerManager.getChannelId()
        param["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.authCheck(param), object : CommonSubscriber<DlyBaseResponse<AuthBean>>() {
            override fun requestComplete(t: DlyBaseResponse<AuthBean>?, e: ApiException?) {
                super.requestComplete(t, e)
                // No reply or no data means the view is not called.
                t?.data?.let { mView?.callBackAuthCheck(it) }
            }
        })
    }

    fun editDeviceName(name: String, sn: String) {
        val param = LinkedHashMap<String, String>()
        param["server_sn"] = sn
        param["title"] = name
        addHttpSubscribe(mCenterApi.editDeviceName(param), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)
                // Passes the code, the message and the requested name so the view can apply the
                // name on success. A null reply reports nothing.
                t?.let { mView?.callBackEditName(it.code, it.msg, name) }
            }
        })
    }

    /** 重启 */
    fun restartDevice(serverList: String) = post(mCenterApi.restartDevice(serverList(serverList)))

    /** 恢复出厂 */
    fun resetDevice(serverList: String) = post(mCenterApi.resetDevice(serverList(serverList)))

    /** 强化真机 */
    fun serverDeviceEnhanced(serverList: String) = post(mCenterApi.serverDeviceEnhanced(serverList(serverList)))

    /**
     * The int is sent as a string under root.
     */
    fun serverRoot(serverList: String, root: Int) = post(mCenterApi.serverRoot(serverList(serverList, "root", root.toString())))

    fun serverVoice(serverList: String, voice: String) = post(mCenterApi.serverVoice(serverList(serverList, "voice", voice)))

    fun serverHomeHide(serverList: String, homeHide: String) = post(mCenterApi.serverHomeHide(serverList(serverList, "home_hide", homeHide)))

    fun serverKeyboard(serverList: String, keyboard: String) = post(mCenterApi.serverKeyboard(serverList(serverList, "keyboard", keyboard)))

    /**
     * Example: serverList("a,b", "voice", "1") gives {server_list=a,b, voice=1}. Without a key
     * only server_list is sent, as for restart, reset and enhance.
     */
    private fun serverList(serverList: String, key: String? = null, value: String = ""): Map<String, String> {
        val param = LinkedHashMap<String, String>()
        param["server_list"] = serverList
        key?.let { param[it] = value }
        return param
    }

    /**
     * A setting whose result the screen does not wait for: only a failure message is shown.
     */
    private fun post(observable: Observable<*>) {
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)
                // A null reply shows nothing here. A 200 reply is silent.
                if (t != null && t.code != 200) {
                    t.msg?.let { mView?.showToast(it) }
                }
            }
        })
    }
}

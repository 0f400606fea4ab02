/*
 * Builds string-keyed parameter maps for device control, device sharing, verification-code, goods,
 * authentication and token requests, passes each `mCenterApi` call and a `CommonSubscriber` to
 * `addHttpSubscribe`, and sends results to the attached `IDeviceView` through `mView`. Every
 * `requestComplete` override calls `super` first and then reads only the response `t`, never the
 * exception `e`. Some callbacks forward data only when it is non-null. Others treat only `code ==
 * 200` as success and otherwise show `t.msg` through `showToast` or `callBackError`. Two calls
 * chain a second request: `getServerList2` then `getAuthenticate`, and `refreshBaiduToken` then
 * `getBaiduToken`. The only shared state written is the phone-keyed preference and the two
 * access-token stores.
 */
package com.zendavia.cloudtech.activity.device

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.Authenticate
import com.zendavia.cloudtech.bean.BaiduToken
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.TradeBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import util.JsonUtils
import prefs.PrefsReader
import app.api.AccessTokenHolder

/**
 * `mCenterApi`, `mView`, `addHttpSubscribe` and `getMContext` are not declared here, so they come
 * from `IPresenter`. Because `mView` is nullable and always reached with `?.`, a result that
 * arrives after the view is gone is simply dropped.
 */
class DevicePresenter : IPresenter<IDeviceView>() {

    fun getRcList() {
        val paramsMap = mutableMapOf<String, String>()
        // The factory filter is sent as the string "2", since every map in this class holds
        // `String` values except the one in `getGoodsList`.
        paramsMap["res_factory"] = "2"
        addHttpSubscribe(
            mCenterApi.getServerNewList(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<RenewalDeviceInfo>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // `t?.data` is passed even when it is null, so `callBackRcList` is called on
                    // every completion and must handle a null list.
                    mView?.callBackRcList(t?.data)
                }
            })
    }

    fun getServerList() {
        addHttpSubscribe(
            mCenterApi.getServerList(),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                }
            })
    }

    fun getUserServerGroup() {
        val paramsMap = mutableMapOf<String, String>()
        // The map stays empty, so the request carries no parameters.
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.run {
                        // The view is called only when `data` is non-null. An empty list is still
                        // forwarded.
                        mView?.userServerGroup(this)
                    }
                }
            })
    }

    fun resetDevice(code: String) {
        val paramsMap = mutableMapOf<String, String>()
        // The caller's code is sent under the `server_list` key, the same key the other device
        // commands use.
        paramsMap["server_list"] = code
        addHttpSubscribe(
            mCenterApi.resetDevice(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // `functionCallback` runs on every completion, including a null `t` or a
                    // non-200 code, so it signals only that the request finished.
                    mView?.functionCallback()
                }
            })
    }

    fun restartDevice(code: String) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = code
        addHttpSubscribe(
            mCenterApi.restartDevice(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    mView?.functionCallback()
                }
            })
    }


    fun getRcConnectData(serid: String) {
        val paramsMap = mutableMapOf<String, String>()
        // The view receives the connection data only when both `t` and `data` are non-null.
        paramsMap["serid"] = serid
        addHttpSubscribe(
            mCenterApi.getRcConnectData(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<RcConnectBean>>() {
                override fun requestComplete(t: DlyBaseResponse<RcConnectBean>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.let {
                        mView?.callBackRcDevice(it)
                    }

                }
            },
        )
    }

    fun getServerDeviceCap(server_list: String) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = server_list
        // The capture size and quality are fixed: width 600, height 800 and quality 40, each sent
        // as a string.
        paramsMap["width"] = "600"
        paramsMap["height"] = "800"
        paramsMap["quality"] = "40"

        addHttpSubscribe(
            mCenterApi.getServerDeviceCap(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<String>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.run {
                        mView?.callbackPic(this)
                    }
                }
            })
    }

    /**
     * 开启/关闭语音
     */
    fun serverVoice(serverList: String, voice: String) {
        // The voice flag is sent as the caller's string. No view method is called afterwards.
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = serverList
        paramsMap["voice"] = voice
        addHttpSubscribe(
            mCenterApi.serverVoice(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                }
            })
    }

    fun serverHomeHide(serverList: String, homeHide: String) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = serverList
        // The `home_hide` value is passed through unchanged, and the response is not forwarded to
        // the view.
        paramsMap["home_hide"] = homeHide

        addHttpSubscribe(
            mCenterApi.serverHomeHide(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                }
            })
    }

    fun editDeviceName(name: String, sn: String) {
        val paramsMap = mutableMapOf<String, String>()
        // The arguments are `name` then `sn`, but the map stores `sn` under `server_sn` and `name`
        // under `title`. Callers must keep this argument order.
        paramsMap["server_sn"] = sn
        paramsMap["title"] = name

        addHttpSubscribe(
            mCenterApi.editDeviceName(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // The code and message are forwarded for any non-null response, so the view
                    // decides whether a given code means success.
                    if (t != null) {
                        val code = t.code
                        val msg = t.msg
                        mView?.callBackEditName(code, msg)
                    }
                }
            })
    }


    fun serverKeyboard(serverList: String, keyboard: String) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = serverList
        paramsMap["keyboard"] = keyboard

        addHttpSubscribe(
            mCenterApi.serverKeyboard(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                }
            })
    }


    fun serverRoot(server_list: String, root: Int) {
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["server_list"] = server_list
        // The `Int` flag is turned into text with `toString()`, for example 1 becomes "1".
        paramsMap["root"] = root.toString()

        addHttpSubscribe(
            mCenterApi.serverRoot(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                }
            })
    }

    /**
     * 分享权限二次确认
     */
    fun enSureAccredit(tradeNo: String, code: String) {
        val map = mutableMapOf<String, String>()
        // `tradeNo` is sent under the same `trade_no` key whose value `serverShare` hands to
        // `callBackTrade`, and `code` is sent next to it.
        map["trade_no"] = tradeNo
        map["code"] = code
        addHttpSubscribe(
            mCenterApi.serverShareConfirm(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // Only code 200 counts as success. Any other code shows `msg` if it is
                    // present, and a null `t` shows nothing.
                    if (t != null && t.code == 200) {
                        mView?.callBackAccreditSuccess()
                    } else {
                        t?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }

    /**
     * 授权
     */
    fun serverShare(serverList: String, toUser: String, num: String, time: String) {
        val paramsMap = mutableMapOf<String, String>()

        paramsMap["server_list"] = serverList
        paramsMap["to_user"] = toUser
        paramsMap["num"] = num
        // The `time` argument travels under the `time_unit` key.
        paramsMap["time_unit"] = time
        addHttpSubscribe(
            mCenterApi.serverShare(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<TradeBean>>() {
                override fun requestComplete(t: DlyBaseResponse<TradeBean>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    if (t != null && t.code == 200) {
                        val tradeNo = t.data.trade_no
                        mView?.callBackTrade(tradeNo)
                    } else {
                        // On a non-200 response the message goes to `callBackError`, not to
                        // `showToast` as in the other share calls.
                        t?.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            })
    }

    /**
     * 发送验证码
     */
    fun sendCode() {
        val map = mutableMapOf<String, String>()
        // The fixed `act_type` value "server_share" sends the code request for the sharing flow.
        map["act_type"] = "server_share"

        addHttpSubscribe(
            mCenterApi.sendAccreditCode(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    if (t != null && t.code == 200) {
                        mView?.callBackCodeSuccess()
                    } else {
                        t?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }

    /*
    * 获取已经授权列表
    * */
    fun getAccreditList() {
        addHttpSubscribe(
            mCenterApi.getAccreditList(),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // Like `getRcList`, this forwards a possibly null list on every completion.
                    mView?.setServerList(t?.data)
                }
            })
    }

    /**
     * 获取商品列表
     */
    fun getGoodsList(productId: Int, goodsType: Int) {
        // The values are typed `Any` so that `product_id` and `goods_type` stay `Int` here, unlike
        // the all-string maps elsewhere.
        val map = mutableMapOf<String, Any>()
        map["bundle_id"] = "com.zendavia.cloud"
        map["product_id"] = productId
        // The channel is read from `PartnerManager` on each call.
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["goods_type"] = goodsType
        addHttpSubscribe(
            mCenterApi.getGoodsListError(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    if (t != null && t.code == 200) {
                        // On success the view gets a signal with no data. Anything else shows
                        // `msg` if one is present.
                        mView?.callbackList()
                    } else {
                        t?.msg?.let {
                            mView?.showToast(it)
                        }
                    }
                }
            })
    }

    /**
     * 获取设备列表，之后刷新实名认证状态
     */
    fun getServerList2() {
        addHttpSubscribe(
            mCenterApi.getServerList2(),
            object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
                override fun requestComplete(t: DlyBaseResponse<List<RenewalDeviceInfo>>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.run {
                        // The device list is delivered through `callbackGoodsList`, and only when
                        // `data` is non-null.
                        mView?.callbackGoodsList(this)
                    }
                    // `getAuthenticate` runs after every completion, with or without data, so the
                    // authentication flag is refreshed each time this list loads.
                    getAuthenticate()
                }
            })
    }

    /*
    * 获取 flow token
    * */
    fun fetchFlowToken(server_sn: String) {
        val map = mutableMapOf<String, String>()
        map["server_sn"] = server_sn
        // The client type is always sent as "android".
        map["client_type"] = "android"
        addHttpSubscribe(
            mCenterApi.fetchFlowToken(map),
            object : CommonSubscriber<DlyBaseResponse<PlugFlowBean>>() {
                override fun requestComplete(t: DlyBaseResponse<PlugFlowBean>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.let { data ->
                        mView?.let {
                            val flowToken =
                                JsonUtils.toJson(data)
                            it.fetchFlowToken(flowToken)
                        }
                        JsonUtils.toJson(data)
                    }
                }
            })
    }

    /**
     * 实名认证
     */
    fun getAuthenticate() {
        addHttpSubscribe(
            mCenterApi.getAuthInfo(),
            object : CommonSubscriber<DlyBaseResponse<Authenticate>>() {
                override fun requestComplete(t: DlyBaseResponse<Authenticate>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // The flag is stored under the user's phone as its key. Only code 200 writes
                    // true; any other code or a null `t` writes false, which overwrites an earlier
                    // true.
                    val userPhone: String = SPUtilsUser.getUserPhone()
                    if (t != null && t.code == 200) {
                        PreferenceUtils.putPreference(userPhone, true)
                    } else PreferenceUtils.putPreference(userPhone, false)
                }
            })
    }

    /**
     * 权限确认
     */
    fun checkAuth(code: String) {
        val map = mutableMapOf<String, String>()
        map["bundle_id"] = "com.zendavia.cloud"
        // The caller's `code` is sent as `con_type`, next to the same bundle, channel and appkey
        // fields that `getGoodsList` uses.
        map["con_type"] = code
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(
            mCenterApi.authCheck(map),
            object : CommonSubscriber<DlyBaseResponse<AuthBean>>() {
                override fun requestComplete(t: DlyBaseResponse<AuthBean>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    t?.data?.run {
                        // `callBackAuthCheck` is called only when `AuthBean` data is present.
                        mView?.callBackAuthCheck(this)
                    }
                }
            })
    }

    /**
     * 刷新百度token
     */
    fun refreshBaiduToken() {
        addHttpSubscribe(
            mCenterApi.refreshBaiduToken(),
            object : CommonSubscriber<DlyBaseResponse<String>?>() {
                override fun requestComplete(t: DlyBaseResponse<String>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // The refresh response is ignored. `getBaiduToken` runs after every
                    // completion, so the stored token is re-read whether or not the refresh
                    // succeeded.
                    getBaiduToken()
                }
            })
    }

    /**
     * 获取百度token
     */
    fun getBaiduToken() {
        addHttpSubscribe(
            mCenterApi.getBaiduToken(),
            object : CommonSubscriber<DlyBaseResponse<BaiduToken>?>() {
                override fun requestComplete(t: DlyBaseResponse<BaiduToken>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // On failure content is null, so neither store below is changed and a saved
                    // token stays.
                    val content = t?.data
                    content?.access_token?.let {
                        // The token is written to persistent storage through `PrefsReader`, using
                        // the presenter's context, and to the in-memory `AccessTokenHolder`, so
                        // both stores hold the same value.
                        PrefsReader.saveAccessToken(getMContext(), it)
                        AccessTokenHolder.setAccessToken(it)
                    }
                }
            })
    }

}

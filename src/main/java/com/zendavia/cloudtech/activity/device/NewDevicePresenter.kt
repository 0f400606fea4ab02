/*
 * Turns device-screen actions into HTTP requests and reports the results to an INewDeviceView.
 * Each method builds a LinkedHashMap of parameters, which keeps them in insertion order. It passes
 * the mCenterApi call and a CommonSubscriber to addHttpSubscribe. Each requestComplete calls super
 * first and then reads the DlyBaseResponse. Some methods treat code 200 as success and toast msg
 * otherwise, some forward data whenever it is present, and several report nothing. In the share
 * flow, enSureAccredit takes a trade number, such as the one serverShare passes to callBackTrade,
 * plus a code of the kind sendCode requests.
 */
package com.zendavia.cloudtech.activity.device

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.TradeBean
import com.zendavia.cloudtech.bean.Authenticate
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import util.JsonUtils

/**
 * The exception argument e is only passed on to super, so a request that ends with a null response
 * goes no further in any handler here.
 */
class NewDevicePresenter : IPresenter<INewDeviceView>() {
    fun getGoodsList(productId: Int,goodsType: Int) {
        // The map holds Any because product_id and goods_type stay Int while the other entries are
        // strings.
        val param = LinkedHashMap<String, Any>()
        param["bundle_id"] = "com.zendavia.cloud"
        param["product_id"] = productId
        param["channel_code"] = PartnerManager.getPartnerId()
        param["appkey"] = "YOUR_APP_KEY"
        param["goods_type"] = goodsType
        addHttpSubscribe(mCenterApi.getGoodsListError(param), object :
            CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(t, e)

                // Success needs a non-null response with code 200, and callbackList carries no
                // payload. Any other code toasts msg, while a null response or a null msg shows
                // nothing.
                if (t!=null&&t.code == 200) {
                    mView?.callbackList()
                }else{
                    t?.msg?.let { mView?.showToast(it) }
                }
            }
        })
    }





    /**
     * Asks for screenshots of the listed servers at a fixed 600 by 800 size and quality 40, all
     * sent as text.
     */
    fun getServerDeviceCap(serverList: String) {
        val param = LinkedHashMap<String, String>()
        param["server_list"] = serverList
        param["width"] = "600"
        param["height"] = "800"
        param["quality"] = "40"
        addHttpSubscribe(mCenterApi.getServerDeviceCap(param), object :
            CommonSubscriber<DlyBaseResponse<List<String>>>() {
            override fun requestComplete(t: DlyBaseResponse<List<String>>?, e: ApiException?) {
                super.requestComplete(t, e)
                // The code is not checked here: any response with non-null data reaches
                // callbackPic. A null response or null data is dropped silently.
                if(t!=null){
                    val data = t.data
                    if(data!=null){
                        mView?.callbackPic(data)
                    }
                }
            }
        })


    }


    /**
     * Requests a code for the server_share action, the kind of code enSureAccredit later sends
     * with a trade number.
     */
    fun sendCode() {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["act_type"] = "server_share"
        addHttpSubscribe(
            mCenterApi.sendAccreditCode(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    if (t!=null&&t.code==200){
                        mView?.callBackCodeSuccess()
                    }else{
                       t?.msg?.let {
                           mView?.showToast(it)
                       }
                    }
                }
            })
    }

    fun enSureAccredit(tradeNo: String, code: String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["trade_no"] = tradeNo
        paramUtils["code"] = code
        addHttpSubscribe(
            mCenterApi.serverShareConfirm(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // Only code 200 reaches callBackAccreditSuccess, and any other code toasts
                    // msg.
                    if(t!=null&&t.code==200){
                        mView?.callBackAccreditSuccess()
                    }else{
                        t?.msg?.let { mView?.showToast(it) }
                    }
                }
            })
    }


    fun getAccreditList() {
        addHttpSubscribe(mCenterApi.getAccreditList(), object :
            CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(
                t: DlyBaseResponse<List<DeviceStateInfo>>?,
                e: ApiException?
            ) {
                super.requestComplete(t, e)
                // Forwards t?.data even when it is null, from either a missing response or missing
                // data, without checking the code, so the view must accept null.
                mView?.getAccreditList(t?.data)
            }
        })
    }


    /**
     * 重置
     */
    fun resetDevice(serverList: String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        addHttpSubscribe(
            mCenterApi.resetDevice(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // functionCallback fires on every completion, whether the request succeeded,
                    // failed or returned no response, so it only signals that the request ended.
                    mView?.functionCallback()
                }
            })
    }
    /**
     * 重启
     */
    fun restartDevice(serverList: String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        addHttpSubscribe(
            mCenterApi.restartDevice(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // Same as resetDevice: the callback fires whatever the outcome.
                    mView?.functionCallback()
                }
            })
    }
    /**
     * 设备加强
     */
    fun serverDeviceEnhanced(serverList: String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        addHttpSubscribe(
            mCenterApi.serverDeviceEnhanced(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    // Only the base class handling runs, and the view receives no callback for
                    // this request.
                    super.requestComplete(t, e)

                }
            })
    }
    /**
     * 分享
     */
    fun serverShare(serverList: String,to_user:String,num:String,time_unit:String) {
        // All four values are sent as text exactly as given, with no checks on num or time_unit
        // here.
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        paramUtils["to_user"] = to_user
        paramUtils["num"] = num
        paramUtils["time_unit"] = time_unit
        addHttpSubscribe(
            mCenterApi.serverShare(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<TradeBean>>() {
                override fun requestComplete(t: DlyBaseResponse<TradeBean>?, e: ApiException?) {
                    super.requestComplete(t, e)

                    // On code 200 the trade_no from data goes to callBackTrade. Otherwise msg goes
                    // to callBackError, the only method here that reports failure through that
                    // callback instead of a toast.
                    if (t!=null&&t.code==200){
                        val tradeNo = t.data.trade_no
                        mView?.callBackTrade(tradeNo)
                    }else{
                        t?.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            })
    }


    /**
     * 语音
     */
    fun serverVoice(serverList: String,voice:String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        paramUtils["voice"] = voice
        addHttpSubscribe(
            mCenterApi.serverVoice(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    // As with serverDeviceEnhanced, nothing is reported to the view.
                    super.requestComplete(t, e)

                }
            })
    }
    /**
     * 隐藏
     */
    fun serverHomeHide(serverList: String,home_hide:String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        paramUtils["home_hide"] = home_hide
        addHttpSubscribe(
            mCenterApi.serverHomeHide(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    // No view callback follows this request.
                    super.requestComplete(t, e)

                }
            })
    }
    /**
     * 键盘
     */
    fun serverKeyboard(serverList: String,keyboard:String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        paramUtils["keyboard"] = keyboard
        addHttpSubscribe(
            mCenterApi.serverKeyboard(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    // No view callback follows this request.
                    super.requestComplete(t, e)

                }
            })
    }
    /**
     * root权限
     */
    fun serverRoot(serverList: String,root:Int) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_list"] = serverList
        // The map holds strings, so root is sent as its decimal text; for example, 1 becomes "1".
        paramUtils["root"] = root.toString()
        addHttpSubscribe(
            mCenterApi.serverRoot(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)

                }
            })
    }
    /**
     * 修改备注名称
     */
    fun editDeviceName(name: String,sn:String) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_sn"] = sn
        paramUtils["title"] = name
        addHttpSubscribe(
            mCenterApi.editDeviceName(paramUtils),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(t: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(t, e)
                  // Any non-null response is forwarded with its code and msg plus the name that
                  // was sent, leaving the success check to callBackEditName. A null response
                  // produces no callback.
                  if (t!=null){
                      mView?.callBackEditName(t.code,t.msg,name)
                  }
                }
            })
    }


    /**
     * 设置获取实人认证
     */
    fun getAuthenticate() {
        addHttpSubscribe(
            mCenterApi.getAuthInfo(),
            object : CommonSubscriber<DlyBaseResponse<Authenticate>>() {
                override fun requestComplete(t: DlyBaseResponse<Authenticate>?, e: ApiException?) {
                    super.requestComplete(t, e)
                    // The phone is read when the response arrives and serves as the preference
                    // key, so each phone number keeps its own flag.
                    val phone = SPUtilsUser.getUserPhone()
                    // Stores true only for code 200. Any other code or a null response stores
                    // false, so a failed request also overwrites an earlier true.
                    if (t != null && t.code == 200) {
                        PreferenceUtils.putPreference(phone, true)
                    } else {
                        PreferenceUtils.putPreference(phone, false)
                    }


                }
            })
    }



    /**
     * 直连授权
     */
    fun checkAuth(con_type: String) {
        val paramUtils = LinkedHashMap<String, String>()
        // Sends the same bundle_id, channel_code and appkey values as getGoodsList, plus the
        // connection type.
        paramUtils["bundle_id"] = "com.zendavia.cloud"
        paramUtils["con_type"] = con_type
        paramUtils["channel_code"] = PartnerManager.getPartnerId()
        paramUtils["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.authCheck(paramUtils),object : CommonSubscriber<DlyBaseResponse<AuthBean>>(){
            override fun requestComplete(
                t: DlyBaseResponse<AuthBean>?,
                e: ApiException?
            ) {
                super.requestComplete(t, e)
                // The code is not checked: any response carrying a non-null AuthBean reaches
                // callBackAuthCheck.
                if (t!=null){
                    val authBean = t.data
                    if (authBean!=null){
                        mView?.callBackAuthCheck(authBean)
                    }
                }
            }
        })
    }

    /**
     * 分组
     */
    fun getUserServerGroup(group_id: Int) {
        val paramUtils = LinkedHashMap<String, String>()
        // group_id is sent as decimal text.
        paramUtils["group_id"] = group_id.toString()
        addHttpSubscribe(mCenterApi.getUserServerGroup(paramUtils),object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>(){
            override fun requestComplete(
                t: DlyBaseResponse<List<GroupDeviceBean>>?,
                e: ApiException?
            ) {
                super.requestComplete(t, e)
                // As in getAccreditList, null data is forwarded as null without a code check.
                mView?.userServerGroup(t?.data)
            }
        })
    }

    /**
     * 直连设备信息
     */
    fun getRcConnectData(serid: String,mode:Int) {
        val paramUtils = LinkedHashMap<String, String>()
        // Only serid goes to the server; mode is not sent and is passed unchanged to
        // callBackRcDevice with the result.
        paramUtils["serid"] = serid
        addHttpSubscribe(mCenterApi.getRcConnectData(paramUtils),object : CommonSubscriber<DlyBaseResponse<RcConnectBean>>(){
            override fun requestComplete(
                t: DlyBaseResponse<RcConnectBean>?,
                e: ApiException?
            ) {
                super.requestComplete(t, e)
                // There is no code check; only a non-null RcConnectBean triggers the callback.
                if (t!=null){
                     val rcConnectBean = t.data
                     if (rcConnectBean!=null){
                         mView?.callBackRcDevice(rcConnectBean,mode)
                     }


                }
            }
        })
    }
    /**
     * 插流地址获取
     */
    fun fetchFlowToken(serverSn: String ) {
        val paramUtils = LinkedHashMap<String, String>()
        paramUtils["server_sn"] = serverSn
        // client_type is always sent as android.
        paramUtils["client_type"] = "android"

        addHttpSubscribe(mCenterApi.fetchFlowToken(paramUtils),object : CommonSubscriber<DlyBaseResponse<PlugFlowBean>>(){
            override fun requestComplete(
                t: DlyBaseResponse<PlugFlowBean>?,
                e: ApiException?
            ) {
                super.requestComplete(t, e)

                if (t!=null){
                    val flowBean = t.data
                    if (flowBean!=null){
                        // The view receives the PlugFlowBean as a JSON string produced by
                        // JsonUtils.toJson, not as the object.
                        mView?.fetchFlowToken(JsonUtils.toJson(flowBean))
                        JsonUtils.toJson(flowBean)
                    }

                }
            }
        })
    }



}

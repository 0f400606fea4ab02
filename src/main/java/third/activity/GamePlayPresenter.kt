/*
 * Every public method passes its arguments to the same-named PhoneRunningPresenter method and
 * returns what that method returns, adding no logic of its own. The inner presenter is given one
 * view adapter at construction and keeps it for this presenter's whole life. Callbacks reach
 * whatever view is attached at the moment they fire.
 */
package third.activity

import com.zendavia.cloudtech.activity.phone.IPhoneRunningView
import com.zendavia.cloudtech.activity.phone.PhoneRunningPresenter
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.net.IPresenter
import io.reactivex.disposables.Disposables

/**
 * Requests of the LD players (GamePlayActivity, ProfessionLdActivity): the same requests as the BD
 * players', so they are sent by a PhoneRunningPresenter whose answers are handed on to mView, which
 * may be null; then they are dropped. detachView also cancels that presenter's requests.
 */
class GamePlayPresenter : IPresenter<IGamePlayView>() {
    /**
     * A single inner presenter per instance, through which every request here is sent.
     */
    private val requests = PhoneRunningPresenter()

    init {
        // Attached in init, before any method here can send a request.
        requests.attachView(object : IPhoneRunningView {
            // Each override passes its arguments unchanged to the same-named IGamePlayView method.
            // mView is read at call time, so a later view swap takes effect.
            override fun showProgress() { mView?.showProgress() }
            override fun stopProgress() { mView?.stopProgress() }
            override fun showToast(desc: String) { mView?.showToast(desc) }
            override fun callbackList() { mView?.callbackList() }
            override fun getAccreditList(list: MutableList<DeviceStateInfo>?) { mView?.getAccreditList(list) }
            override fun userServerGroup(list: MutableList<GroupDeviceBean>?) { mView?.userServerGroup(list) }
            override fun callBackEditName(id: Int, name: String, serverSn: String) { mView?.callBackEditName(id, name, serverSn) }
            override fun callBackError(msg: String) { mView?.callBackError(msg) }
            override fun callBackProductList(list: MutableList<ProductBean>?) { mView?.callBackProductList(list) }
            override fun callBackAuthInfo() { mView?.callBackAuthInfo() }
            override fun callBackAccreditSuccess() { mView?.callBackAccreditSuccess() }
            override fun callBackRcDevice(rc: RcConnectBean, deviceState: Int) { mView?.callBackRcDevice(rc, deviceState) }
            override fun callBackAuthCheck(auth: AuthBean) { mView?.callBackAuthCheck(auth) }
            override fun callBackCodeSuccess() { mView?.callBackCodeSuccess() }
            override fun callBackTrade(trade: String) { mView?.callBackTrade(trade) }
            // Answers to the BD-only requests (fetchFlowToken, getServerList2), which the LD players never send.
            override fun callbackGoodsList(list: MutableList<RenewalDeviceInfo>) {}
            // Flow token answers and their errors end here and never reach the view.
            override fun fetchFlowToken(bean: PlugFlowBean?) {}
            override fun fetchFlowTokenError() {}
        })
        // Wrapping detach as a disposable puts it in the same cleanup as this presenter's own
        // subscriptions.
        addDisposable(Disposables.fromAction { requests.detachView() })
    }

    /** 续费前检查 */
    fun getGoodsList(productId: Int) = requests.getGoodsList(productId)

    /** 升级套餐列表 */
    fun getUpgradeProductList(serverSn: String) = requests.getUpgradeProductList(serverSn)

    /** 切换专业版(1)/普通版(0) */
    fun switchServerMode(serverSn: String, mode: String) = requests.switchServerMode(serverSn, mode)

    fun sendCode() = requests.sendCode()

    fun enSureAccredit(tradeNo: String, code: String) = requests.enSureAccredit(tradeNo, code)

    /** 分享 */
    fun serverShare(serverList: String, toUser: String, num: String, timeUnit: String) =
        requests.serverShare(serverList, toUser, num, timeUnit)

    fun getAccreditList() = requests.getAccreditList()

    fun getUserServerGroup(groupId: Int) = requests.getUserServerGroup(groupId)

    fun getRcConnectData(serid: String, mode: Int) = requests.getRcConnectData(serid, mode)

    /** 实名认证 */
    fun getAuthenticate() = requests.getAuthenticate()

    fun checkAuth(conType: String) = requests.checkAuth(conType)

    fun editDeviceName(name: String, sn: String) = requests.editDeviceName(name, sn)

    /** 重启 */
    fun restartDevice(serverList: String) = requests.restartDevice(serverList)

    /** 恢复出厂 */
    fun resetDevice(serverList: String) = requests.resetDevice(serverList)

    /**
     * root is passed as an Int, while voice, homeHide and keyboard below pass Strings, matching
     * the inner presenter's signatures.
     */
    fun serverRoot(serverList: String, root: Int) = requests.serverRoot(serverList, root)

    fun serverVoice(serverList: String, voice: String) = requests.serverVoice(serverList, voice)

    fun serverHomeHide(serverList: String, homeHide: String) = requests.serverHomeHide(serverList, homeHide)

    fun serverKeyboard(serverList: String, keyboard: String) = requests.serverKeyboard(serverList, keyboard)
}

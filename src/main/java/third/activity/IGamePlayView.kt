/*
 * Declares the callbacks through which a presenter hands results to its screen; every method
 * returns Unit, so results travel only as arguments, and the nullable list parameters let a
 * callback receive null rather than an empty list.
 */
package third.activity

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean

/**
 * View of GamePlayPresenter: the LD players GamePlayActivity and ProfessionLdActivity.
 */
interface IGamePlayView : IView {
    fun callbackList()

    /**
     * Takes a MutableList, so an implementation may change the list it is given.
     */
    fun getAccreditList(list: MutableList<DeviceStateInfo>?)

    fun userServerGroup(list: List<GroupDeviceBean>?)

    fun callBackEditName(code: Int, msg: String, name: String)

    fun callBackError(msg: String)

    fun callBackProductList(list: List<ProductBean>?)

    fun callBackAuthInfo()

    fun callBackAccreditSuccess()

    fun callBackRcDevice(rc: RcConnectBean, mode: Int)

    fun callBackAuthCheck(auth: AuthBean)

    fun callBackCodeSuccess()

    fun callBackTrade(trade: String)
}

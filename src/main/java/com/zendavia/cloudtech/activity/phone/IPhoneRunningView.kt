/*
 * Callbacks a presenter uses to hand the phone-running screen its results: device, group, product
 * and goods lists, name edits, authorization and code outcomes, remote-connection data, trade info
 * and stream tokens, plus error text.
 */
package com.zendavia.cloudtech.activity.phone

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface IPhoneRunningView : IView {
    fun callbackList()

    fun callbackGoodsList(list: MutableList<RenewalDeviceInfo>)

    fun getAccreditList(list: MutableList<DeviceStateInfo>?)

    fun userServerGroup(list: MutableList<GroupDeviceBean>?)

    fun callBackEditName(id:Int, name:String, serverSn:String)

    fun callBackError(msg:String)

    fun callBackProductList(list: MutableList<ProductBean>?)

    fun callBackAuthInfo()

    fun callBackAccreditSuccess()

    fun callBackRcDevice(rc:RcConnectBean,deviceState:Int)

    fun callBackAuthCheck(auth:AuthBean)

    fun callBackCodeSuccess()

    fun callBackTrade(trade:String)

    /**
     * Takes a nullable bean; failure is reported separately through fetchFlowTokenError.
     */
    fun fetchFlowToken(bean:PlugFlowBean?)

    fun fetchFlowTokenError()
}

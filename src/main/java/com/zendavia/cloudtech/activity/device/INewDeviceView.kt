/*
 * Callbacks a device screen implements so the presenter can hand back request results: lists,
 * screenshots, trade numbers, authorisation and connection data, errors and rename outcomes.
 */
package com.zendavia.cloudtech.activity.device

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean

interface INewDeviceView : IView {
    fun callbackList()
    fun callbackPic(list: List<String>)
    fun functionCallback()
    fun callBackTrade(tradeNo: String)
    fun callBackError(error: String)
    fun getAccreditList(deviceList: List<DeviceStateInfo>?)
    fun callBackCodeSuccess()
    fun callBackAccreditSuccess()
    fun callBackAuthCheck(deCode: AuthBean)
    fun userServerGroup(list: List<GroupDeviceBean>?)
    fun callBackRcDevice(rcConnectBean: RcConnectBean,mode:Int)
    fun fetchFlowToken(token: String)
    /**
     * Receives the server's code and message as they came, plus the name that was sent, so the
     * implementer decides what counts as success.
     */
    fun callBackEditName(code:Int,msg:String,name: String)
}

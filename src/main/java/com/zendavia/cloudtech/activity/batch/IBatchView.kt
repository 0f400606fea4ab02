/*
 * Lists the callbacks through which a batch presenter hands network results back to the screen.
 * BatchPresenter calls most of them from its requestComplete handlers, so each runs once per
 * finished request.
 */
package com.zendavia.cloudtech.activity.batch

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface IBatchView :  IView {

    fun accreditServerList(list: List<DeviceStateInfo>?)
    fun userServerGroup(data: List<GroupDeviceBean>)
    fun callBackNewServer()
    fun callBackAccreditSuccess()
    fun verityPhoneSuccess()
    fun callBackTrade(tradeNo: String)
    /**
     * BatchPresenter never calls selectGroupDevice, selectDevice, selectApp, shellCallback,
     * callBackRcList or getPersonList.
     */
    fun selectGroupDevice(list: List<DeviceStateInfo>, flag:Boolean, name: String,type:Int)
    /**
     * BatchPresenter sends 0 after a restart request and 1 after a reset request.
     */
    fun functionCallback(type: Int)
    fun selectDevice(deviceInfo: DeviceStateInfo, name: String)
    fun selectApp(type: Int, deviceInfo: DeviceStateInfo)
    fun createOrderCallback(orderBean: PayOderBean?)
    fun callBackCodeSuccess()
    fun payStatusCallback(status: Int)
    /**
     * BatchPresenter sends code 0 with an empty message for transfer errors and 202 for a failed
     * phone check.
     */
    fun onErrorCallback(code: Int, msg: String)
    fun callBackError(msg: String)
  fun shellCallback(code:Int)
  fun callBackRcList(list: List<RenewalDeviceInfo>?)
  fun getPersonList(list: List<RenewalDeviceInfo>?)
}

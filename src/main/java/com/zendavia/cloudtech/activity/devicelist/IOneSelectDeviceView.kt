/*
 * Callbacks for the one-select device screen; OneSelectAdapter forwards group taps through
 * selectGroupDevice with the group's list, current flag, title and row position.
 */
package com.zendavia.cloudtech.activity.devicelist

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean

interface IOneSelectDeviceView : IView {

    fun callBackRenew(code: Int,message:String)

    fun callBackMsg(message: String)

    fun selectDevice(deviceStateInfo: DeviceStateInfo, isSelect: String)

    fun userServerGroup(result: List<GroupDeviceBean>)

    fun selectGroupDevice(list: MutableList<DeviceStateInfo>,isSelect:Boolean,groupName:String,position: Int)
}

/*
 * Callbacks for the device-list screen: DeviceListPresenter delivers request results through them,
 * and DeviceListAdapter forwards group taps through selectGroupDevice.
 */
package com.zendavia.cloudtech.activity.devicelist

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface IDeviceListView : IView {

    fun setServerList(result: List<DeviceStateInfo>?)

    fun callBackRcList(result: List<RenewalDeviceInfo>?)

    fun userServerGroup(result: List<GroupDeviceBean>)

    fun selectDevice(deviceStateInfo: DeviceStateInfo, isSelect: String)

    /**
     * Receives the response code, or 100 when it is missing or the request errors.
     */
    fun callBackUpload(code: Int)

    fun selectGroupDevice(list: MutableList<DeviceStateInfo>,isSelect:Boolean,groupName:String,position: Int)
}

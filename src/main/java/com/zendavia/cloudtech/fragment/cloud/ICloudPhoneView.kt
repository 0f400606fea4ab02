/*
 * Callbacks that CloudPhonePresenter and CloudPhoneAdapter call to hand results and clicks to the
 * screen. Parameters typed as nullable lists receive response?.data as is. Non-null ones are only
 * called after the presenter has checked the data.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface ICloudPhoneView : IView {
    fun setServerList(data: List<DeviceStateInfo>?)

    fun callbackPic(data: List<String>, status: Int)
    fun getPersonList(data: List<RenewalDeviceInfo>?)
    fun callbackGoodsList(data: List<RenewalDeviceInfo>?)
    fun callBackPicError(status: Int)
    fun callbackMorePic(deviceList: List<DeviceStateInfo>, data: List<String>)
    fun callBackMorePicError(deviceList: List<DeviceStateInfo>, status: Int)
    /**
     * code is the server's reply code, or 101 when the disconnect request itself fails.
     */
    fun callBackGroupControl(code: Int, msg: String)
    fun startPhone(data: DeviceStateInfo)
    fun releaseShare()
    fun callBackRcList(data: List<RenewalDeviceInfo>?)
    fun callBackRcDevice(data: RcConnectBean)
    fun getAccreditList(data: List<DeviceStateInfo>?)
    fun userServerGroup(data: List<GroupDeviceBean>)
    fun oneUserServerGroup(data: List<GroupDeviceBean>)

}

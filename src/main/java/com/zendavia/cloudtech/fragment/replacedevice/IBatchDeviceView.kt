/*
 * Declares the callbacks that ReplaceDevicePresenter and ReplaceDeviceAdapter use to send device
 * lists, batch switch results and row taps back to the screen.
 */
package com.zendavia.cloudtech.fragment.replacedevice

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean

interface IBatchDeviceView: IView {

    fun callBackDeviceList(list: MutableList<GroupDeviceBean>?)

    fun callBackStatus(code: Int, msg: String)

    fun selectApp(position: Int, bean: DeviceStateInfo)
}

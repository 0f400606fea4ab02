/*
 * Callbacks into the group-control screen: the presenter delivers the loaded group list, and the
 * adapters report a single device toggle along with its group title, or a group-wide selection
 * along with the group's row position.
 */
package com.zendavia.cloudtech.activity.control

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean

interface IGroupControlView : IView {
    fun userServerGroup(it: MutableList<GroupDeviceBean>)

    fun selectDevice(it: DeviceStateInfo, title: String)

    fun selectGroupDevice(it: List<DeviceStateInfo>, select: Boolean, title: String, group: Int)
}

/*
 * Callbacks the group screen implements: the presenter delivers loaded groups and status codes,
 * and the adapters forward selection, delete and rename clicks.
 */
package com.zendavia.cloudtech.activity.group

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean

interface IGroupView:IView {
    fun userServerGroup(data: List<GroupDeviceBean>)
    fun selectDevice(deviceStateInfo: DeviceStateInfo,title: String)
    fun selectGroupDevice(list: List<DeviceStateInfo>,isGroupSelect: Boolean,title: String,position: Int)
    /**
     * Status comes from GroupPresenter: 1, 2 and 4 for success, 0 and 5 with a server message.
     */
    fun callbackStatus(status: Int,msg: String)
    fun deleteGroup(groupId: Int)
    fun editGroupName(groupId: Int,title: String)
}

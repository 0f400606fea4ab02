package com.zendavia.cloudtech.activity.control

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean

/**
 * Callbacks from NewGroupControlPresenter. The list callbacks run only when the response carries
 * data. None run while mView is null.
 */
interface INewGroupControlView : IView {
    /**
     * 选择设备
     * @param device DeviceStateInfo
     * @param position Int
     * @param type Int
     */
    fun selectDevice(device: DeviceStateInfo,position: Int, type: Int)

    /**
     * 获取分组详情
     * @param data List<GroupDeviceBean>
     */
    fun userServerGroup(data: List<GroupDeviceBean>)

    /**
     * 获取所有分组详情
     * @param data List<GroupDeviceBean>
     */
    fun userAllServerGroup(data: List<GroupDeviceBean>)

    /**
     * 获取云机的主机截图连接
     * @param data List<DeviceStateInfo>
     * @param list List<String>
     */
    fun callbackMorePic(data: List<DeviceStateInfo>, list: List<String>)

    /**
     * 获取云机的主机截图连接失败
     * @param data List<DeviceStateInfo>
     * @param position Int
     */
    fun callBackMorePicError(data: List<DeviceStateInfo>, position: Int)
}

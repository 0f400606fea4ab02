/*
 * Declares the callbacks that the cloud phone list screen implements, on top of IView, to receive
 * device lists, preview pictures, group data, errors and the adapter's row actions.
 * NewCloudPhoneAdapter calls moveTopOrBottom, startPhone, startDetail, releaseShare and
 * onLongClickSelectData from its click and long-press handlers.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean

interface INewCloudPhoneView : IView {
    fun getAccreditList(deviceBeans: List<DeviceStateInfo>?)

    /**
     * The adapter passes i = 0 with index 0 for "move to top" and i = 1 with the last list index
     * for "move to bottom", plus the row's current adapter position.
     */
    fun moveTopOrBottom(deviceInfo: DeviceStateInfo, i: Int, position: Int, index: Int)
    fun startPhone(item: DeviceStateInfo)

    //获取多个设备图片结果
    fun callbackMorePic(deviceStateInfoList: List<DeviceStateInfo>, picList: List<String>)

    //获取一个图片结果
    fun callbackPic(picList: List<String>, device_off_time: Int)

    //设置服务器状态
    fun setServerList(deviceStateInfoList: List<DeviceStateInfo>?)

    fun startDetail()

    fun callBackGroupControl(state: Int, msg: String)

    fun callBackRcDevice(bean: RcConnectBean, state: Int)

    //长按选中数据
    fun onLongClickSelectData(item: DeviceStateInfo)

    //多个分组
    fun userServerGroup(groupList: List<GroupDeviceBean>)

    //设备原画失败
    fun callBackPicError(state: Int)

    //多个设备原画失败
    fun callBackMorePicError(deviceStateInfoList: List<DeviceStateInfo>, state: Int)

    //释放共享
    fun releaseShare()

    fun oneUserServerGroup(groupServerBeans: List<GroupDeviceBean>)

    //获取所有分组
    fun getAllGroupList(groupList: List<GroupDeviceBean>)
}

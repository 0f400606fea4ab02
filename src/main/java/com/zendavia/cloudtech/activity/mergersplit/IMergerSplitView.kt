/*
 * Callbacks that a merge or split screen implements to receive product lists, group lists, merge
 * or split details, device selection changes, success and device lists.
 */
package com.zendavia.cloudtech.activity.mergersplit

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.SplitBean

interface IMergerSplitView : IView {

    fun callbackList(list:List<ProductBean>)

    fun userServerGroup(list: List<GroupDeviceBean>)

    fun onMergerSplitContent(position: Int, info: SplitBean)

    fun selectDevice(info: DeviceStateInfo)

    fun onSuccess(msg: String)

    fun callBackDeviceList(list: List<GroupDeviceBean>?)

}

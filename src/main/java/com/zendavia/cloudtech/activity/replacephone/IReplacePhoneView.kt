/*
 * Callbacks through which the presenter and adapter report the room list, a picked room and the
 * switch result.
 */
package com.zendavia.cloudtech.activity.replacephone

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceRoomListBean

interface IReplacePhoneView : IView {
    fun deviceRoomList(list: List<DeviceRoomListBean>?)
    fun updateRoom(bean: DeviceRoomListBean, position: Int)
    fun callBackStatus(code: Int, msg: String)
}

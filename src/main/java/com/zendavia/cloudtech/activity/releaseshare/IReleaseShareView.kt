/*
 * Callbacks a release-share screen implements: a device toggle, the server-list result, release
 * and code successes, and messages.
 */
package com.zendavia.cloudtech.activity.releaseshare

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.DeviceStateInfo

interface IReleaseShareView : IView {
    fun selectDevice(data: DeviceStateInfo)
    fun accreditServerList(list: List<DeviceStateInfo>?)
    fun callBackReleaseShareSuccess()
    fun callBackCodeSuccess()
    fun callBackMsg(msg: String)
}

/*
 * Callbacks the presenter uses to report device details, error messages and new-machine success.
 */
package com.zendavia.cloudtech.activity.newserver

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.CloudDeviceBean

interface INewServerView : IView {
    fun callBackCloudDevice(info:CloudDeviceBean)

    fun callBackError(msg:String)

    fun callBackNewServer()
}

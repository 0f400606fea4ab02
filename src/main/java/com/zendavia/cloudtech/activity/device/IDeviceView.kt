/*
 * Defines the callbacks `DevicePresenter` calls through `mView`. It covers device lists,
 * connection data, flow tokens, the share and verification steps, authentication checks, captures
 * and rename results. Some methods are given only success signals, while others receive raw data
 * that may be null.
 */
package com.zendavia.cloudtech.activity.device

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface IDeviceView : IView {

    fun callbackList()

    fun callbackGoodsList(list: List<RenewalDeviceInfo>)

    fun fetchFlowToken(flowToken: String)

    /**
     * The list is nullable because `getAccreditList` forwards `data` without checking it.
     */
    fun setServerList(list: List<DeviceStateInfo>?)

    fun callBackRcList(list: List<RenewalDeviceInfo>?)

    fun callBackRcDevice(rcConnectBean: RcConnectBean)

    fun callBackTrade(tradeNo: String)

    fun callBackCodeSuccess()

    //api post error
    fun callBackError(error: String)

    fun callBackAuthCheck(authBean: AuthBean)

    fun functionCallback()

    fun callbackPic(list: List<String>)

    fun userServerGroup(groups: List<GroupDeviceBean>)

    /**
     * This receives the raw server `code` and `msg` for any non-null response, not only successful
     * ones.
     */
    fun callBackEditName(code: Int, msg: String)

    fun getBosStsToken(bosStsToken: BosStsTokenBean)
    fun callBackAccreditSuccess()
}

/*
 * Callback through which the presenter delivers server groups, possibly null.
 */
package com.zendavia.cloudtech.activity.renewal

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GroupDeviceBean

interface IBatchRenewalView : IView {

    fun userServerGroup(userServerGroup: MutableList<GroupDeviceBean>?)
}

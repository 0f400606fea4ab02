/*
 * Requests the user's device groups with an empty parameter map and hands the returned list to the
 * view's userServerGroup. The view is only called when both the response and its data are
 * non-null; error handling is left to the base subscriber's requestComplete.
 */
package com.zendavia.cloudtech.activity.control

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class GroupControlPresenter : IPresenter<IGroupControlView>() {
    fun getUserServerGroup(){
        //获取设备分组
        val input = LinkedHashMap<String, String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(input), object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<MutableList<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let { mView?.userServerGroup(it) }
            }
        })
    }
}

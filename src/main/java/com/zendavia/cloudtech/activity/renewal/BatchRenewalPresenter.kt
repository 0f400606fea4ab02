/*
 * Requests the user's server groups with an empty parameter map and passes the reply's list to the
 * view, which alone decides how the tabs change.
 */
package com.zendavia.cloudtech.activity.renewal

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class BatchRenewalPresenter: IPresenter<IBatchRenewalView>() {

    fun getUserServerGroup() {
        val paramsMap = mutableMapOf<String,String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(paramsMap), object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
            override fun requestComplete(
                result: DlyBaseResponse<MutableList<GroupDeviceBean>>?,
                e: ApiException?
            ) {
                super.requestComplete(result, e)
                // Forwards null whenever result or its data is null, which the activity treats as
                // no groups.
                mView?.userServerGroup(result?.data)
            }
        })
    }
}

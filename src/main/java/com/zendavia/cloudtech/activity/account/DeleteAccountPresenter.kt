/*
 * Requests the server list with res_factory fixed at "-1" and passes the returned data to the
 * attached IDeleteAccountView.
 */
package com.zendavia.cloudtech.activity.account

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.net.IPresenter

class DeleteAccountPresenter : IPresenter<IDeleteAccountView>() {

    fun getServerList(){
        val mQueryMap: MutableMap<String, String> = LinkedHashMap()
        mQueryMap["res_factory"] = "-1"
        addHttpSubscribe(mCenterApi
            .getServerNewList(mQueryMap), object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
            override fun requestComplete(
                response: DlyBaseResponse<List<RenewalDeviceInfo>>?,
                e: ApiException?
            ) {
                super.requestComplete(response, e)
                // The response may be null here, and then the view receives null; nothing is
                // passed when mView is null.
                mView?.setServerList(response?.data)
            }
        })
    }

}

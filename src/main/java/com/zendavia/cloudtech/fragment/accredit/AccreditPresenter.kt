/*
 * Requests authorization records of a given type and forwards the data list to the attached view.
 */
package com.zendavia.cloudtech.fragment.accredit

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.AccreditRecordBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter
import java.util.LinkedHashMap

class AccreditPresenter : IPresenter<IAccreditView>() {
    fun getAccreditList(type: String) {
        val googleCodeMap: MutableMap<String, String> = LinkedHashMap()
        // The type string is sent to the API as action_type, for example "1" from the fragment's
        // default.
        googleCodeMap["action_type"] = type
        addHttpSubscribe(mCenterApi.accreditRecordList(googleCodeMap), object : CommonSubscriber<DlyBaseResponse<List<AccreditRecordBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<AccreditRecordBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                // The view is called only when the response and its data are both non-null, so
                // errors produce no view call here.
                response?.data?.let {
                    mView?.callBackListData(it)
                }
            }
        })
    }
}

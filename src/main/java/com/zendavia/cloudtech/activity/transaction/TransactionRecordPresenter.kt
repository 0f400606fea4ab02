/*
 * Fetches the user's orders through the central API and hands the response's data to the view.
 */
package com.zendavia.cloudtech.activity.transaction

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.TransactionRecordListBean
import com.zendavia.cloudtech.net.IPresenter

class TransactionRecordPresenter: IPresenter<ITransactionRecordView>() {

    fun getUserRecords() {
        addHttpSubscribe(mCenterApi.getUserOrders(),
            object : CommonSubscriber<DlyBaseResponse<TransactionRecordListBean>?>(){
                // The parent's handling runs first. A null response turns into a null bean, which
                // callBackList leaves unrendered.
                override fun requestComplete(response: DlyBaseResponse<TransactionRecordListBean>?, e: ApiException?) {
                    super.requestComplete(response, e)

                    mView?.callBackList(response?.data)
                }
            } )
    }
}

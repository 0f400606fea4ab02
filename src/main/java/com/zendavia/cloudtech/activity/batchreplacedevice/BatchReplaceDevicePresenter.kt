/*
 * Fetches the products related to batch replacement and passes them to the view. The request goes
 * through addHttpSubscribe. A failed or non-200 response shows a toast, and a successful one hands
 * its data to callbackList.
 */
package com.zendavia.cloudtech.activity.batchreplacedevice

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.net.IPresenter

class BatchReplaceDevicePresenter : IPresenter<IBatchReplaceDeviceView>() {

    fun getRelatedProduct() {
        // Sent empty; the request carries no parameters.
        val map = mutableMapOf<String, String>()
        addHttpSubscribe(
            mCenterApi.getRelatedProduct(map),
            object :
                CommonSubscriber<DlyBaseResponse<List<ProductBean>>>() {
                override fun requestComplete(
                    result: DlyBaseResponse<List<ProductBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(result, e)
                    if (result == null || result.code != 200) {
                        // If result itself is null, toString on the null msg makes the toast text
                        // "null".
                        mView?.showToast(result?.msg.toString())
                    } else {
                        // A 200 response with null data reaches the view with nothing at all.
                        result.data?.let {
                            mView?.callbackList(it)
                        }
                    }

                }
            })
    }
}

/*
 * Fetches the product list for BuyFragment. Each call builds a string parameter map, passes the
 * API observable to addHttpSubscribe, and forwards the response's data list to the view through
 * callbackList. When the response or its data is null, nothing is passed to the view; e is only
 * handed on to super.requestComplete.
 */
package com.zendavia.cloudtech.fragment.buy

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

class BuyPresenter : IPresenter<IBuyView>() {


    fun getProductList() {
        // Parameters are bundle_id, channel_code taken from PartnerManager, and appkey.
        var map = mutableMapOf<String, String>()
        map["bundle_id"] = "com.zendavia.cloud"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.getProductList(map),
                object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>() {
                    override fun requestComplete(response: DlyBaseResponse<List<ProductBean>>?, e: ApiException?) {
                        super.requestComplete(response, e)
                        response?.data?.let {
                            mView?.callbackList(it)
                        }
                    }
                })
    }

    /**
     * Same request and callback as the no-argument version, with product_type added as a decimal
     * string, so 3 is sent as "3".
     */
    fun getProductList(product_type: Int) {
        var map = mutableMapOf<String, String>()
        map["bundle_id"] = "com.zendavia.cloud"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["product_type"] = product_type.toString()
        addHttpSubscribe(mCenterApi.getProductList(map),
                object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>() {
                    override fun requestComplete(response: DlyBaseResponse<List<ProductBean>>?, e: ApiException?) {
                        super.requestComplete(response, e)
                        response?.data?.let {
                            mView?.callbackList(it)
                        }
                    }
                })
    }
}

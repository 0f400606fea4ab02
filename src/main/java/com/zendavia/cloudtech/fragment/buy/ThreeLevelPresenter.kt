/*
 * Builds the request maps for this screen, sends them through mCenterApi with addHttpSubscribe and
 * passes the results back to IThreeLevelView. getGoodsList feeds callbackGoodsList. createOrder
 * and subscribePay share the same reply handling. A code of 200 becomes a PayOderBean passed to
 * createOrderCallback, a code of 201 becomes payStatusCallback(201), and any other code shows the
 * server message. Every view call uses ?., so a reply that arrives while mView is null does
 * nothing.
 */
package com.zendavia.cloudtech.fragment.buy

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils

class ThreeLevelPresenter : IPresenter<IThreeLevelView>() {
    /**
     * productId is the fragment's label. A null response or null data sends no callback, so the
     * empty-state text is not shown.
     */
    fun getGoodsList(productId: Int) {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["bundle_id"] = "com.zendavia.cloud"
        map["product_id"] = productId
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["goods_type"] = "-1"

        addHttpSubscribe(
            mCenterApi.getGoodsList(map),
            object : CommonSubscriber<DlyBaseResponse<List<GoodBean>>?>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GoodBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    if (response != null) {
                        response.data?.let { mView?.callbackGoodsList(it) }
                    }
                }
            })

    }

    fun checkPayStatus(order_sn: String) {
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["order_sn"] = order_sn
        addHttpSubscribe(
            mCenterApi.checkPayStatus(map),
            object : CommonSubscriber<DlyBaseResponse<PayStatusBean>?>() {
                override fun requestComplete(
                    response: DlyBaseResponse<PayStatusBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    if (response != null) {
                        // Called only when both data and order_status are present.
                        response.data?.order_status?.let { mView?.payStatusCallback(it) }
                    }
                }
            })
    }

    /**
     * The pay type is fixed to "1" and no count is sent. The device id falls back to the same
     * default that the fragment uses.
     */
    fun subscribePay(goodsId: Int) {
        mView?.showProgress()
        val device = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["goods_id"] = goodsId.toString()
        map["pay_type"] = "1"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["device"] = device
        map["trade_type"] = "app"

        addHttpSubscribe(
            mCenterApi.subscribePay(map),
            object : CommonSubscriber<DlyBaseResponse<Any>?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Network errors reach the view as onErrorCallback(0).
                    mView?.onErrorCallback(0)
                }

                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.stopProgress()

                    if (response != null && response.code == 200) {
                        val bean = PayOderBean()
                        // data is cast to a map. Only orderSn and url are copied, and a missing
                        // key leaves the bean's default.
                        val tempData = response.data as Map<*, *>
                        for ((key, value) in tempData) {
                            if (key == "orderSn") {
                                bean.orderSn = value as String
                            } else if (key == "url") {
                                bean.url = value as String
                            }
                        }
                        mView?.createOrderCallback(bean)
                    } else if (response != null && response.code == 201) {
                        mView?.payStatusCallback(201)
                    } else {
                        // Other codes show msg when the server sends one.
                        response?.msg?.let { mView?.showToast(it) }
                    }
                }
            })
    }

    /**
     * Sends the count and pay type chosen in the fragment, with a fixed return_url.
     */
    fun createOrder(goodsId: Int, num: Int, payType: Int, device: String) {
        mView?.showProgress()

        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["goods_id"] = goodsId
        map["num"] = num
        map["pay_type"] = payType
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        addHttpSubscribe(
            mCenterApi.createOrder(map),
            object : CommonSubscriber<DlyBaseResponse<Any>?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.onErrorCallback(0)
                }

                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.stopProgress()
                    // Same reply handling as subscribePay.
                    if (response != null && response.code == 200) {
                        val bean = PayOderBean()
                        val tempData = response.data as Map<*, *>
                        for ((key, value) in tempData) {
                            if (key == "orderSn") {
                                bean.orderSn = value as String
                            } else if (key == "url") {
                                bean.url = value as String
                            }
                        }
                        mView?.createOrderCallback(bean)
                    } else if (response != null && response.code == 201) {
                        mView?.payStatusCallback(201)
                    } else {
                        response?.msg?.let { mView?.showToast(it) }
                    }
                }
            })
    }
}

/*
 * Builds each request's parameter map, sends it through mCenterApi with addHttpSubscribe, and
 * reports back to mView, which may be null. Both order calls share OrderSubscriber, which closes
 * the progress they opened and chooses between an order, a pay state and a message by the reply
 * code. checkPayStatus asks for an order's state by its order number, such as the one
 * createOrderCallback delivers.
 */
package com.zendavia.cloudtech.activity.buy

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.activity.main.MainPresenter
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils

/**
 * Renewal of the devices in serverList: goods of the product, a one-off renewal order or a
 * subscription renewal, the order's pay state and the pay OAID reports.
 */
class BuyPresenter : IPresenter<IBuyView>() {

    fun getGoodsList(productId: Int, goodsType: Int) {
        // LinkedHashMap keeps the parameters in insertion order.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["bundle_id"] = "com.zendavia.cloud"
        map["product_id"] = productId
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["goods_type"] = goodsType
        addHttpSubscribe(mCenterApi.getGoodsList(map), object : CommonSubscriber<DlyBaseResponse<List<GoodBean>>?>() {
            override fun requestComplete(response: DlyBaseResponse<List<GoodBean>>?, e: ApiException?) {
                // The base handling runs before the view is told.
                super.requestComplete(response, e)
                // A failed request lists nothing, which the view treats as goods withdrawn.
                mView?.callbackGoodsList(response?.data ?: emptyList())
            }
        })
    }

    fun createOrder(goodsId: Int, serverList: String, payType: Int, device: String) {
        // Stays visible until OrderSubscriber's requestComplete calls stopProgress.
        mView?.showProgress()
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["goods_id"] = goodsId
        map["serid_list"] = serverList
        map["pay_type"] = payType
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        // A fresh OrderSubscriber per request, so concurrent orders don't share state.
        addHttpSubscribe(mCenterApi.createRenewalOrder(map), OrderSubscriber())
    }

    /** Subscription renewal: pay_type is always Alipay ("1"). serverList holds serids. */
    fun subscribePay(goodsId: Int, serverList: String) {
        mView?.showProgress()
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["goods_id"] = goodsId.toString()
        map["serid_list"] = serverList
        map["pay_type"] = "1"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        // Falls back to a fixed default when no device number is stored.
        map["device"] = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
        map["trade_type"] = "app"
        addHttpSubscribe(mCenterApi.subscribeRenewal(map), OrderSubscriber())
    }

    /** 200 carries {orderSn, url}; 201 means nothing to pay; otherwise the server message is shown. */
    private inner class OrderSubscriber : CommonSubscriber<DlyBaseResponse<Any?>?>() {
        override fun onError(e: Throwable) {
            // After the base error handling the view gets code 0.
            super.onError(e)
            mView?.onErrorCallback(0)
        }

        override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
            super.requestComplete(response, e)
            // Hidden before branching, so every reply path closes the progress.
            mView?.stopProgress()
            if (response != null && response.code == 200) {
                val bean = PayOderBean()
                // Data typed Any arrives from JSON as a map, so fields are read by key. A value
                // that is not a string is skipped, and the bean keeps its default.
                val data = response.data as Map<*, *>
                (data["orderSn"] as? String)?.let { bean.orderSn = it }
                (data["url"] as? String)?.let { bean.url = it }
                mView?.createOrderCallback(bean)
            } else if (response != null && response.code == 201) {
                mView?.payStatusCallback(201)
            } else {
                // A null reply, or one without a message, shows nothing here.
                response?.msg?.let { mView?.showToast(it) }
            }
        }
    }

    fun checkPayStatus(orderSn: String) {
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["order_sn"] = orderSn
        addHttpSubscribe(mCenterApi.checkPayStatus(map), object : CommonSubscriber<DlyBaseResponse<PayStatusBean>?>() {
            override fun requestComplete(response: DlyBaseResponse<PayStatusBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Reported only when both data and order_status are present.
                response?.data?.order_status?.let { mView?.payStatusCallback(it) }
            }
        })
    }

    /** The pay report and its follow-ups, sent as the main screen sends them (nothing without an OAID). */
    fun paySuccessOaid() = MainPresenter().also { it.mNetBoomApi = mNetBoomApi }.paySuccessOaid()
}

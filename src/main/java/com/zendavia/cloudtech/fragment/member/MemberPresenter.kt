/*
 * Sends the member screen's network requests and turns the replies into IMemberView callbacks.
 * Each method builds a parameter map, passes the API call with a CommonSubscriber to
 * addHttpSubscribe, and reacts in requestComplete after calling the superclass. createOrder and
 * subscribePay show progress first and handle replies the same way: code 200 yields a PayOderBean
 * with orderSn and url, code 201 is forwarded as a payment status, and any other code shows the
 * reply's message. checkPayStatus takes an order number and reports the order_status the server
 * returns.
 */
package com.zendavia.cloudtech.fragment.member

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils

class MemberPresenter : IPresenter<IMemberView>() {
    /** 获取商品*/
    fun getGoodsList(productId: Int) {
        val map = mutableMapOf<String, Any>()
        map["bundle_id"] = "com.zendavia.cloud"
        map["product_id"] = productId
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["goods_type"] = "-1"
        addHttpSubscribe(mCenterApi.getGoodsList(map), object : CommonSubscriber<DlyBaseResponse<MutableList<GoodBean>?>>() {
            override fun requestComplete(response: DlyBaseResponse<MutableList<GoodBean>?>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only a reply with non-null data reaches the view; an error or an empty reply
                // produces no callback here.
                response?.data?.let { mView?.callbackGoodsList(it) }
            }
        })
    }

    /** 创建订单  device: 设备码*/
    fun createOrder(kid: Int, num: Int, payType: Int, device: String) {
        // Progress is shown before the request and stopped in requestComplete.
        mView?.showProgress()
        val map = mutableMapOf<String, Any>()
        map["goods_id"] = kid
        map["num"] = num
        map["pay_type"] = payType
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        addHttpSubscribe(mCenterApi.createOrder(map), object : CommonSubscriber<DlyBaseResponse<Any?>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // Errors thrown by the request are reported to the view as code 0.
                mView?.onErrorCallback(0)
            }

            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                if (response?.code == 200) {
                    val payOderBean = PayOderBean()
                    // On 200 the data must be a map. Only its orderSn and url entries are copied,
                    // both as strings, and missing keys leave the bean's defaults.
                    val data = response.data as Map<*, *>
                    data.forEach {
                        if (it.key == "orderSn")
                            payOderBean.orderSn = it.value as String
                        if (it.key == "url") {
                            payOderBean.url = it.value as String
                        }
                    }
                    mView?.createOrderCallback(payOderBean)
                }else if (response?.code == 201) {
                    mView?.payStatusCallback(201)
                } else
                    (response?.msg as? String)?.let { mView?.showToast(it) }
            }
        })
    }

    /** 查询支付状态*/
    fun checkPayStatus(orderSn: String) {
        val map = mutableMapOf<String, String>()
        map["order_sn"] = orderSn
        addHttpSubscribe(mCenterApi.checkPayStatus(map), object : CommonSubscriber<DlyBaseResponse<PayStatusBean>>() {
            override fun requestComplete(response: DlyBaseResponse<PayStatusBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only the order_status field of the reply is passed on; with no data nothing is
                // reported.
                response?.data?.let { mView?.payStatusCallback(it.order_status) }
            }
        })
    }

    /** 获取订阅支付链接*/
    fun subscribePay(kid: Int) {
        mView?.showProgress()
        // The device code comes from stored preferences, with a built-in fallback when none is
        // stored.
        val deviceCode: String = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
        // All values here are strings, unlike the map in createOrder, so goods_id is converted and
        // pay_type is fixed.
        val map = mutableMapOf<String, String>()
        map["goods_id"] = kid.toString()
        map["pay_type"] = "1"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["device"] = deviceCode
        map["trade_type"] = "app"
        addHttpSubscribe(mCenterApi.subscribePay(map), object : CommonSubscriber<DlyBaseResponse<Any?>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.onErrorCallback(0)
            }

            override fun requestComplete(response: DlyBaseResponse<Any?>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                // Reply handling matches createOrder, so subscription links arrive through
                // createOrderCallback in the url field.
                if (response?.code == 200) {
                    val payOderBean = PayOderBean()
                    val data = response.data as Map<*, *>
                    data.forEach {
                        if (it.key == "orderSn")
                            payOderBean.orderSn = it.value as String
                        if (it.key == "url") {
                            payOderBean.url = it.value as String
                        }
                    }
                    mView?.createOrderCallback(payOderBean)
                }else if (response?.code == 201) {
                    mView?.payStatusCallback(201)
                } else
                    (response?.msg as? String)?.let { mView?.showToast(it) }
            }
        })
    }
}

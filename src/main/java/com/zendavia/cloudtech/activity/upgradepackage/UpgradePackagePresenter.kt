/*
 * Builds the request parameters for the upgrade-package screen, sends each request through
 * addHttpSubscribe on mCenterApi, and passes the results back to the IUpgradePackageView held in
 * mView. The lookup methods fetch product lists and the price to upgrade. createOrder and
 * reduceTime both post to createUpgradeOrder and hand the view a PayOderBean. confirmUpgradeOrder
 * and checkPayStatus take an order number and report order state as integer codes through
 * payStatusCallback. Every view call uses mView?., so a result that arrives while no view is
 * attached is dropped.
 */
package com.zendavia.cloudtech.activity.upgradepackage

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

/**
 * Holds no state of its own, so each call builds its own map and starts a separate subscription,
 * and calls can overlap.
 */
class UpgradePackagePresenter : IPresenter<IUpgradePackageView>() {
    /**
     * The view gets a callback only when both the response and its data list are non-null;
     * otherwise no callback runs and the screen keeps whatever list it already showed.
     */
    fun getUpgradeProductList(serverSn: String) {
        val map = LinkedHashMap<String, String>()
        map["server_sn"] = serverSn
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        addHttpSubscribe(mCenterApi.getUpgradeProductList(map), object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>(){
            override fun requestComplete(response: DlyBaseResponse<List<ProductBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.callBackProductList(it)
                }
            }
        })
    }

    /**
     * Unlike getUpgradeProductList, this query is keyed by a fixed bundle id and a product id
     * rather than server_sn, and its result goes to callBackPckData.
     */
    fun getProductList(productId: Int) {
        val map = LinkedHashMap<String, String>()
        map["bundle_id"] = "com.zendavia.cloud"
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        // The map holds only strings, so the id is sent as text; for example, 42 becomes "42".
        map["product_id"] = productId.toString()
        addHttpSubscribe(mCenterApi.getProductList(map),  object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>(){
            override fun requestComplete(response: DlyBaseResponse<List<ProductBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.callBackPckData(it)
                }
            }
        })
    }

    /**
     * 获取补差后的号码金额
     */
    fun getUpgradeAmount(serverSn: String, productId: Int) {
        val map = LinkedHashMap<String, String>()
        map["server_sn"] = serverSn
        map["product_id"] = productId.toString()
        // The body is read as an untyped value and cast to a map below, because only one field of
        // it is used.
        addHttpSubscribe(mCenterApi.getUpgradeOrderAmount(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                // stopProgress runs for every completed response, whether it succeeded or not,
                // though this method never calls showProgress itself.
                mView?.stopProgress()
                // Only code 200 counts as success; any other code, or a null response, shows the
                // server msg, or an empty toast when msg is missing or not a String.
                if (response != null && response.code == 200) {
                    val data = response.data as Map<*, *>
                    var amount = ""
                    // The loop checks every entry and keeps the last order_amount found; if that
                    // key is absent, the view receives an empty string, and a value such as 12.5
                    // is passed on as its toString text.
                    for (entry in data) {
                        if (entry.key == "order_amount") {
                            amount = entry.value.toString()
                        }
                    }
                    mView?.callBackAmount(amount)
                } else {
                    mView?.showToast((response?.msg as? String) ?: "")
                }
            }
        })
    }

    /**
     * 创建补差订单
     *
     * @param serverSn CloudID
     * @param goodpackage 套餐包ID
     * @param pay_model 支付类型
     */
    fun createOrder(serverSn: String, goodpackage: Int, upgradeModel: Int, pay_model: Int, device: String) {
        // Progress is started here and stopped in requestComplete; onError reports
        // onErrorCallback(0) rather than calling stopProgress.
        mView?.showProgress()
        // Values are typed Any so the product id, upgrade mode and pay type keep their Int type,
        // unlike the string-only maps of the lookup methods.
        val map = LinkedHashMap<String, Any>()
        map["server_sn"] = serverSn
        map["product_id"] = goodpackage
        map["upgrade_mode"] = upgradeModel
        map["pay_type"] = pay_model
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        addHttpSubscribe(mCenterApi.createUpgradeOrder(map), object : CommonSubscriber<DlyBaseResponse<Any>> (){
            override fun onError(e: Throwable) {
                super.onError(e)
                // Zero is the only code this method passes for errors raised outside
                // requestComplete.
                mView?.onErrorCallback(0)
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response , e)
                mView?.stopProgress()
                // Code 200 carries the new order, code 201 carries no order data and is forwarded
                // as status 201, and any other result becomes a toast.
                if (response != null && response.code == 200) {
                    val innerResponse = PayOderBean()
                    val data = response.data as Map<*, *>
                    // Only orderSn and url are copied; other keys are ignored, and any missing key
                    // leaves that field at the PayOderBean default.
                    for ((key, value) in data) {
                        when(key) {
                            "orderSn" -> {
                                innerResponse.orderSn = value as String
                            }
                            "url" -> {
                                innerResponse.url = value as String
                            }
                        }
                    }
                    mView?.createOrderCallback(innerResponse)
                }else if(response != null && response.code == 201) {
                    mView?.payStatusCallback(201)
                } else {
                    mView?.showToast((response?.msg as? String) ?: "")
                }

            }
        })

    }

    /**
     * 确认升级
     *
     * @param orderSn 订单号
     */
    fun confirmUpgradeOrder(orderSn: String) {
        val map = LinkedHashMap<String, String>()
        map["order_sn"] = orderSn
        addHttpSubscribe(mCenterApi.ensureUpgradeOrderConfirm(map), object : CommonSubscriber<DlyBaseResponse<String>>() {
            override fun requestComplete(response: DlyBaseResponse<String>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Status 203 is reported only when the server confirms; a refusal or a failed call
                // shows its message instead.
                if (response != null && response.code == 200) {
                    mView?.payStatusCallback(203)
                } else {
                    mView?.showToast((response?.msg as? String) ?: "")
                }
            }
        })
    }

    /**
     * 查询升级订单支付状态
     *
     * @param order_sn 订单号
     */
    fun checkPayStatus(order_sn: String) {
        val map = LinkedHashMap<String, String>()
        map["order_sn"] = order_sn
        // The response is typed as PayStatusBean, so unlike the order methods no manual map walk
        // is needed.
        addHttpSubscribe(mCenterApi.checkPayStatus(map), object : CommonSubscriber<DlyBaseResponse<PayStatusBean>>() {
            override fun requestComplete(response: DlyBaseResponse<PayStatusBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                // Only a non-null data payload reaches the view, and its order_status is passed
                // unchanged through the same payStatusCallback that receives 201 and 203 from the
                // other methods.
                response?.data?.let {
                    val order_status = it.order_status
                    mView?.payStatusCallback(order_status)
                }
            }
        })
    }

    /**
     * 重新计算到期日
     *
     * @param serverSn CloudID
     * @param goodpackage 套餐包ID
     * @param pay_model 支付类型
     */
    fun reduceTime(serverSn: String, goodpackage: Int, upgradeModel: Int, pay_model: Int, device: String) {
        // Sends exactly the same parameters to the same createUpgradeOrder endpoint as
        // createOrder; only the handling of a 200 response differs.
        mView?.showProgress()
        val map = LinkedHashMap<String, Any>()
        map["server_sn"] = serverSn
        map["product_id"] = goodpackage
        map["upgrade_mode"] = upgradeModel
        map["pay_type"] = pay_model
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        addHttpSubscribe(mCenterApi.createUpgradeOrder(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.onErrorCallback(0)
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                if (response != null && response.code == 200) {
                    val payOderBean = PayOderBean()
                    val data = response.data as Map<*, *>
                    // On code 200, expire_time is stored in the bean's url field and orderSn in
                    // orderSn, and the bean then goes through the same createOrderCallback as in
                    // createOrder.
                    for (entry in data) {
                        when (entry.key) {
                            "expire_time" -> {
                                payOderBean.url = entry.value as String
                            }
                            "orderSn" -> {
                                payOderBean.orderSn = entry.value as String
                            }
                        }
                    }
                    mView?.createOrderCallback(payOderBean)
                }else if (response != null && response.code ==201){
                    mView?.payStatusCallback(201)
                }else {
                    mView?.showToast((response?.msg as? String) ?: "")
                }

            }
        })
    }
}

/*
 * Sends the agency payment requests through mCenterApi and passes their results to the attached
 * IAgencyPayView. Each method builds a parameter map and hands the API call, together with a
 * CommonSubscriber, to addHttpSubscribe. Each then reacts in requestComplete, reaching the view
 * only through mView?. createOrder covers one-off purchases and subscribePay covers subscriptions;
 * both show progress first and stop it on completion. getGoodsList loads the offers for a product,
 * and checkPayStatus looks up an order's status by its order_sn.
 */
package com.zendavia.cloudtech.fragment.agency

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils

class AgencyPayPresenter :IPresenter<IAgencyPayView>(){

    fun getGoodsList(productId:Int){
        val map :MutableMap<String, String> = HashMap()
        map["product_id"] = productId.toString()
        addHttpSubscribe(mCenterApi.getAgencyGoodsList(map),object :CommonSubscriber<DlyBaseResponse<List<GoodBean>>>(){
            override fun requestComplete(response: DlyBaseResponse<List<GoodBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                // The list reaches the view only when both the response and its data are non-null;
                // failures give no callback here.
                response?.apply {
                    data?.apply {
                        mView?.callbackGoodsList(this)
                    }
                }
            }
        })
    }

    fun checkPayStatus(order_sn:String){
        val map =mutableMapOf<String, String>().apply {
            put("order_sn",order_sn)
        }

        addHttpSubscribe(mCenterApi.getAgencyOrderFetch(map),object :CommonSubscriber<DlyBaseResponse<PayStatusBean>>(){
            override fun requestComplete(response: DlyBaseResponse<PayStatusBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                val data = response?.data
                if (data != null){
                    // Passes on the server's order_status unchanged, and only when the response
                    // carries data.
                    mView?.payStatusCallback(data.order_status)
                }
            }
        } )

    }


    fun createOrder(id:Int ,num :Int ,payType:Int,device:String) {
        mView?.showProgress()
        // Values are typed Any, so id, num and pay_type go in as Ints; channel_code comes from
        // PartnerManager.
        val map =mutableMapOf<String, Any>().apply {
            put("id",id)
            put("num",num)
            put("pay_type",payType)
            put("channel_code",PartnerManager.getPartnerId())
            put("appkey", "YOUR_APP_KEY")
            put("return_url", "https://www.baidu.com/")
            put("device",device)
        }

        addHttpSubscribe(mCenterApi.createAgencyOrderAdd(map),object :CommonSubscriber<DlyBaseResponse<PayOderBean>>(){
            override fun requestComplete(response: DlyBaseResponse<PayOderBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                // On code 200 the order goes to createOrderCallback, or nothing happens if data is
                // null. Code 201 is reported as payStatusCallback(201). Any other code shows a
                // toast, using the server msg if it is a String, else the exception message, else
                // an empty string.
                if (response?.code == 200){
                    response.data?.apply {
                        mView?.createOrderCallback(this)
                    }
                }else if (response?.code == 201){
                    mView?.payStatusCallback(201)
                }else{
                    mView?.showToast((response?.msg as? String) ?: e?.message ?: "")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Transport errors are reported to the view as type 0.
                mView?.onErrorCallback(0)
            }
        })
    }


    fun subscribePay(goodsId:Int){
        mView?.showProgress()
        // The device id comes from preferences under DEVICE_ONLY_NUMBER, with a built-in fallback.
        val device =  PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER","1232131")
        val map =mutableMapOf<String, String>().apply {
            put("goods_id",goodsId.toString())
            // Unlike createOrder, all values here are Strings and pay_type is fixed.
            put("pay_type","1")
            put("channel_code",PartnerManager.getPartnerId())
            put("appkey", "YOUR_APP_KEY")
            put("device",device)
            put("trade_type","app")
        }

        addHttpSubscribe(mCenterApi.subscribePay(map),object :CommonSubscriber<DlyBaseResponse<Any>>(){
            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.stopProgress()
                if (response?.code == 200){
                    var orderBean = PayOderBean()
                    // The untyped data is read as a map. Only the orderSn and url keys are copied,
                    // other keys are ignored, and a missing key leaves that field at its
                    // PayOderBean default.
                    var map = response.data as Map<*, *>
                    map.forEach {
                        when(it.key){
                            "orderSn"->{
                                orderBean.orderSn = it.value as String
                            }
                            "url"->{
                                orderBean.url = it.value as String
                            }
                        }
                    }
                    mView?.createOrderCallback(orderBean)
                }else if (response?.code == 201){
                    // Handled the same way as code 201 in createOrder.
                    mView?.payStatusCallback(201)
                }else{
                    mView?.showToast((response?.msg as? String) ?: e?.message ?: "")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.onErrorCallback(0)
            }
        })
    }
}

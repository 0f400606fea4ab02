/*
 * Sends the agency requests for ordering, order management and redeem codes through mCenterApi.
 * Each method builds a parameter map, gets an observable from mCenterApi and passes it to
 * addHttpSubscribe with a CommonSubscriber. The subscriber's requestComplete calls the superclass
 * first and then forwards the response data to mView, which is always reached with a safe call.
 * Most methods forward only non-null data, so a failed or empty reply reaches the view as nothing
 * at all. registerAgency also drives progress and failure toasts, while deleteOrder and
 * editAgentRemark reload the fetch list once they complete.
 */
package com.zendavia.cloudtech.activity.agency

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.AgencyFetchBean
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PartnerManager

class ApplyAgencyPresenter : IPresenter<IApplyAgencyView>() {

    /**
     * 获取商品列表
     */
    fun getProductList() {
        // Sent with no parameters.
        val map = mutableMapOf<String, String>()
        val observable = mCenterApi.getAgencyProductList(map)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<ProductBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.data?.let { dataList ->
                        mView?.callBackProductList(dataList)
                    }
                }

            })
    }

    /**
     * 获取提货记录列表
     */
    fun getFetchList() {
        val map = mutableMapOf<String, String>()
        val observable = mCenterApi.getAgencyOrderRedeemList(map)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<AgencyFetchBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<AgencyFetchBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // The list sits one level deeper, in the data field of AgencyFetchBean.
                    response?.data?.data?.let { dataList ->
                        mView?.callBackFetchList(dataList)
                    }
                }

            })
    }

    /**
     * 获取提货码
     */
    fun getFetchRedeemCodeList(id: Int) {
        // Typed as Any because id is sent as an Int, next to the channel code and app key.
        val map = mutableMapOf<String, Any>()
        map["id"] = id
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        val observable = mCenterApi.getAgencyOrderFetchRedeem(map)
        addHttpSubscribe(
            observable,
            object : CommonSubscriber<DlyBaseResponse<List<AgencyFetchRedeem>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<AgencyFetchRedeem>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.data?.let { dataList ->
                        mView?.callBackFetchRedeemCodeList(dataList)
                    }
                }

            })
    }

    /**
     * 注册代理
     * @param payType 支付方式 1支付宝 2微信
     */
    fun registerAgency(name: String, card: String, payType: Int, device: String) {
        // Progress is shown before the call, and both requestComplete and onError stop it, so it
        // does not stay on screen after either outcome.
        mView?.showProgress()
        val map = mutableMapOf<String, Any>()
        map["real_name"] = name
        map["id_card"] = card
        map["pay_type"] = payType
        map["channel_code"] = PartnerManager.getChannelId()
        map["appkey"] = "YOUR_APP_KEY"
        map["return_url"] = "https://www.baidu.com/"
        map["device"] = device
        val observable = mCenterApi.agencyRegister(map)
        addHttpSubscribe(observable,
            object : CommonSubscriber<DlyBaseResponse<PayOderBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<PayOderBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    mView?.stopProgress()
                    // Success needs both a response and code 200; a 200 reply with null data only
                    // stops the progress. Any other reply shows msg when it is a String, and
                    // otherwise a fixed failure text.
                    if (response != null && response.code == 200) {
                        response.data?.let { data ->
                            mView?.createOrderCallback(data)
                        }
                    } else {
                        mView?.showToast((response?.msg as? String) ?: "失败")
                    }
                }

                // Covers errors reported through onError rather than requestComplete, and ends
                // with the same fixed failure toast.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.stopProgress()
                    mView?.showToast("失败")
                }
            })
    }

    /**
     * 查询订单支付状态
     */
    fun checkOrderStatus(order_sn: String) {
        val map = mutableMapOf<String, String>()
        // Receives the activity's mOrderSn from onResume.
        map["order_sn"] = order_sn
        val observable = mCenterApi.checkPayStatus(map)
        addHttpSubscribe(observable,
            object : CommonSubscriber<DlyBaseResponse<PayStatusBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<PayStatusBean>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.data?.let { data ->
                        mView?.callBackPayStatus(data)
                    }
                }
            })
    }

    /**
     * 代理管理--删除订单
     */
    fun deleteOrder(id: Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        val observable = mCenterApi.deleteOrder(map)
        addHttpSubscribe(observable,
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // msg.toString() turns a missing message into the text "null"; the list is
                    // reloaded whatever the outcome was.
                    mView?.callBackStatus(response?.msg.toString())
                    getFetchList()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On error the view gets a fixed delete-failed message and the list is not
                    // reloaded.
                    mView?.callBackStatus("删除订单失败，请重新尝试")
                }
            })
    }

    /**
     * 代理管理--编辑备注
     */
    fun editAgentRemark(id: Int, remark: String) {
        val map = mutableMapOf<String, String>()
        // The id is sent as a String here, while the redeem-code requests send it as an Int.
        map["id"] = id.toString()
        map["remark"] = remark
        val observable = mCenterApi.editOrderRemark(map)
        addHttpSubscribe(observable,
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Same flow as deleteOrder: the server message goes to the view, and then the
                    // fetch list is reloaded.
                    mView?.callBackStatus(response?.msg.toString())
                    getFetchList()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackStatus("备注修改失败，请重新尝试")
                }
            })
    }

    /**
     * 代理-兑换码下载
     */
    fun getAgencyRedeemCodeDownload(id: Int) {
        val map = mutableMapOf<String, Any>()
        map["id"] = id
        val observable = mCenterApi.getAgencyOrderRedeemDownload(map)
        addHttpSubscribe(observable,
            object : CommonSubscriber<DlyBaseResponse<String>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<String>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Only a non-null URL reaches the view.
                    response?.data?.let { url ->
                        mView?.callBackRedeemCodeDownload(url)
                    }
                }

            })
    }

}

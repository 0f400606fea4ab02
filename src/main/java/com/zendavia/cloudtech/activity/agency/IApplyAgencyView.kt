/*
 * Declares the callbacks an agency screen receives: product, order, payment-status and fetch
 * results. It also declares the row actions (delete, edit remark, select a redeem code) that list
 * adapters pass back to their hosting activity.
 */
package com.zendavia.cloudtech.activity.agency

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean

/**
 * <pre>
 * 主要功能: 申请代理 UI 界面方法
 * </pre>
 */
interface IApplyAgencyView : IView {

    fun callBackProductList(list: List<ProductBean>)
    fun createOrderCallback(bean: PayOderBean)
    fun callBackStatus(msg: String)
    fun callBackPayStatus(data: PayStatusBean)
    fun callBackFetchList(list: List<AgencyFetch>)
    fun callBackFetchRedeemCodeList(list: List<AgencyFetchRedeem>)
    fun callBackRedeemCodeDownload(url: String)
    /**
     * Receives the id of the order whose row was tapped; implementers that don't list orders leave
     * it empty.
     */
    fun deleteOrder(id: Int)
    fun editRemark(id: Int, remark: String)
    fun selectRedeemData(data: AgencyFetchRedeem)
}

/*
 * Callbacks through which AgencyPayPresenter and AgencyPayAdapter deliver offers, selections,
 * orders, statuses and errors to the payment screen.
 */
package com.zendavia.cloudtech.fragment.agency

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean

interface IAgencyPayView :IView{
    fun onErrorCallback(type :Int )
    fun subscribeUrlCallback(url:String)
    fun selectData(position :Int ,item:GoodBean)
    fun callbackGoodsList(list:List<GoodBean>)
    fun createOrderCallback(bean: PayOderBean)
    /**
     * Receives either the server's order_status or 201 from an order request.
     */
    fun payStatusCallback(status: Int)
}

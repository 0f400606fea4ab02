/*
 * Callbacks a member purchase screen implements so its presenter can deliver the goods list, a
 * tapped item, new orders, payment status codes, subscription links and error codes.
 */
package com.zendavia.cloudtech.fragment.member

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean

interface IMemberView : IView {
    /** 返回商品数据*/
    fun callbackGoodsList(goodsList: List<GoodBean>)

    fun selectData(position: Int ,goodData: GoodBean)

    /** 创建订单回调*/
    fun createOrderCallback(order: PayOderBean)

    /** 异常回调*/
    fun onErrorCallback(code: Int)

    /** 查询支付状态回调*/
    fun payStatusCallback(payStatus: Int)

    /** 获取订阅链接成功*/
    fun subscribeUrlCallback(url: String)
}

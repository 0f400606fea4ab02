package com.zendavia.cloudtech.activity.buy

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean

interface IBuyView : IView {
    /** 返回续费商品*/
    fun callbackGoodsList(respList: List<GoodBean>)

    /** 点击某个商品*/
    fun selectData(position: Int, obj: GoodBean)

    /** 创建订单回调*/
    fun createOrderCallback(model: PayOderBean)

    /** 查询支付状态回调*/
    fun payStatusCallback(payStatus: Int)

    /** 异常回调*/
    fun onErrorCallback(errorCode: Int)
}

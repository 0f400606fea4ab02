/*
 * Declares the view callbacks for level selection, the subscribe url, pay status, error codes, the
 * goods list and created orders.
 */
package com.zendavia.cloudtech.fragment.buy

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean

interface IThreeLevelView : IView {

    fun selectData(level: Int, item: GoodBean)

    fun subscribeUrlCallback(content: String)

    fun payStatusCallback(type: Int)

    fun onErrorCallback(code: Int)

    fun callbackGoodsList(list: List<GoodBean>)

    fun createOrderCallback(orderBean: PayOderBean)
}

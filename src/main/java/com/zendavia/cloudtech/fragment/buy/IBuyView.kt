/*
 * Contract through which BuyPresenter returns the loaded product list to its view.
 */
package com.zendavia.cloudtech.fragment.buy

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.ProductBean

interface IBuyView : IView {
    fun callbackList(list: List<ProductBean>)
}

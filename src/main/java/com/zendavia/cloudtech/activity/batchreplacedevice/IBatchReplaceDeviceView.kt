/*
 * Callbacks through which BatchReplaceDevicePresenter delivers the product list to the screen.
 */
package com.zendavia.cloudtech.activity.batchreplacedevice

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.ProductBean

interface IBatchReplaceDeviceView : IView {

    fun callbackList(list:List<ProductBean>)

    fun callBackStatus(status: Int, msg: String)
}

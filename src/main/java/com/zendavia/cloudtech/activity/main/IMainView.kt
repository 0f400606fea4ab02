/*
 * Callbacks through which version-check results and payment status reach the main screen.
 */
package com.zendavia.cloudtech.activity.main

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.CheckVersionResponse

interface IMainView : IView {

    fun checkUpdate(data: CheckVersionResponse)


    /**
     * 支付后回调
     */
    fun payStatusCallback(status: Int)
}

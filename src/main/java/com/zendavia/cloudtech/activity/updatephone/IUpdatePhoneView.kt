/*
 * Callbacks the update-phone presenter uses to report slide, SMS and change results.
 */
package com.zendavia.cloudtech.activity.updatephone

import com.core.network.callback.IView

interface IUpdatePhoneView : IView {
    fun sendVerifyCodeSuccess()
    fun yzmSlideCode(code: String)
    fun callBackStatus(status:Int, msg: String)
}

/*
 * Callbacks through which the presenter reports slide-check, SMS and password-reset outcomes to
 * the screen.
 */
package com.zendavia.cloudtech.activity.resetpwd

import com.core.network.callback.IView

interface IResetPwdView : IView {
    fun sendVerifyCodeSuccess()
    fun callBackStatus(status: Int, msg: String)
    fun yzmSlideCode(code: String)
}

/*
 * Callbacks through which the password-change presenter reports SMS-send success, change results
 * and the slide-check token.
 */
package com.zendavia.cloudtech.activity.alterpwd

import com.core.network.callback.IView

interface IAlterPwdView : IView {
    /**
     * 验证码发送成功
     */
    fun callBackCodeSuccess()

    /**
     * code  状态返回
     * msg   提示语
     */
    fun callBackStatus(code: Int, msg: String)

    /**
     * 验证返回
     */
    fun yzmSlideCode(code: String)
}

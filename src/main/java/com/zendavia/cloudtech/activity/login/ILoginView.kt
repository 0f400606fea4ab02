/*
 * Callbacks a login screen implements so a presenter can return typed errors, login results,
 * update data and slide-check codes.
 */
package com.zendavia.cloudtech.activity.login

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.bean.LoginBean

interface ILoginView : IView {
    fun callBackError(type: Int, msg: String)
    fun getCloudToken(loginBean: LoginBean)
    fun checkUpdate(data: CheckVersionResponse)
    fun sendVerifyCodeSuccess()

    fun callBackSlideCode(slideCode:String?)
    fun yzmSlideCode(code:String?)

}

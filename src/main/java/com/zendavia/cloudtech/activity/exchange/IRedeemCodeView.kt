/*
 * Result callbacks for new-code redemption and device renewal, each with code and message.
 */
package com.zendavia.cloudtech.activity.exchange

import com.core.network.callback.IView

interface IRedeemCodeView : IView {
    fun callBack(code: Int, msg: String)
    fun callBackRenew(code: Int, msg: String)
}

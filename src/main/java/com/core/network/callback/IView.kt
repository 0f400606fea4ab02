package com.core.network.callback

/**
 * What a presenter asks of its screen: a loading indicator and short messages.
 */
interface IView {
    fun showProgress()

    fun stopProgress()

    fun showToast(desc: String)
}

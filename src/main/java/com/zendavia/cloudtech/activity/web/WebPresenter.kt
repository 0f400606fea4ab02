/*
 * Declares an empty presenter for the web page screen, typed to IView and adding nothing to
 * IPresenter.
 */
package com.zendavia.cloudtech.activity.web

import com.core.network.callback.IView
import com.zendavia.cloudtech.net.IPresenter

class WebPresenter : IPresenter<IView>() {
}

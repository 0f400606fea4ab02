/*
 * Presenter for the history screen with no members of its own, bound to the plain IView.
 */
package com.zendavia.cloudtech.fragment.history

import com.core.network.callback.IView
import com.zendavia.cloudtech.net.IPresenter

class HistoryPresenter : IPresenter<IView>() {





}

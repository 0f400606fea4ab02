/*
 * Presenter with no requests of its own, tied to a plain IView.
 */
package com.zendavia.cloudtech.activity.transmission

import com.core.network.callback.IView
import com.zendavia.cloudtech.net.IPresenter

class TransmissionPresenter() : IPresenter<IView>() {
}

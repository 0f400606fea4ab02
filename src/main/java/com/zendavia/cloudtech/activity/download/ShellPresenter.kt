/*
 * A presenter with no members of its own, typed to IView.
 */
package com.zendavia.cloudtech.activity.download

import com.core.network.callback.IView
import com.zendavia.cloudtech.net.IPresenter

class ShellPresenter: IPresenter<IView>() {
}

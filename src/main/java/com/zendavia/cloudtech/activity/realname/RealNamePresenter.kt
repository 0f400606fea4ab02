/*
 * Empty presenter for the real-name screen, typed to the base view interface.
 */
package com.zendavia.cloudtech.activity.realname

import com.zendavia.cloudtech.net.IPresenter

class RealNamePresenter : IPresenter<com.core.network.callback.IView>() {
}

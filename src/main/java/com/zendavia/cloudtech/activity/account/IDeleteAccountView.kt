/*
 * Receives the server list loaded by DeleteAccountPresenter, which may be null.
 */
package com.zendavia.cloudtech.activity.account

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.RenewalDeviceInfo

interface IDeleteAccountView : IView {

    fun setServerList(nationInfo: List<RenewalDeviceInfo>?)

}

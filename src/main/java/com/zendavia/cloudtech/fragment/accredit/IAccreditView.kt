/*
 * View contract through which the presenter delivers a loaded record list.
 */
package com.zendavia.cloudtech.fragment.accredit

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AccreditRecordBean

interface IAccreditView : IView {
    fun callBackListData(list: List<AccreditRecordBean>)
}

/*
 * Callbacks through which the presenter hands back the record list and list rows ask for an order
 * number to be copied.
 */
package com.zendavia.cloudtech.activity.transaction

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.TransactionRecordListBean

interface ITransactionRecordView: IView {

    fun callBackList(bean:TransactionRecordListBean?)

    fun copyOrderNum(num: String)
}

/*
 * Binds each transaction record to a row showing its order number, amount and creation time, plus
 * a copy icon. A tap on the icon passes that row's order number back to the view.
 */
package com.zendavia.cloudtech.activity.transaction

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.TransactionRecordBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class TransactionRecordAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    var mView: ITransactionRecordView
) :
    BaseAdapter<TransactionRecordBean>(),
    DefaultLifecycleObserver {
    /**
     * Registers itself with the owner's lifecycle as soon as it is built, so the owner must have a
     * lifecycle when the adapter is created.
     */
    init {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Text is built by concatenation: an order_sn of "A1" shows as "交易单号：A1" and a pay_money of
     * 12.5 as "￥12.5".
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, data: TransactionRecordBean) {
        val containerView = holder.containerView
        containerView.findViewById<TextView>(R.id.tv_order_num).text = "交易单号："+data.order_sn
        containerView.findViewById<TextView>(R.id.tv_price).text = "￥"+data.pay_money
        containerView.findViewById<TextView>(R.id.tv_create_time).text = data.created_at

        val iv_copy = containerView.findViewById<ImageView>(R.id.iv_copy)
        // The listener is set again on every bind and captures this row's data. A recycled view
        // therefore copies the number of the record it currently shows.
        iv_copy.onClick {
            mView.copyOrderNum(data.order_sn)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_transaction_record
    }
}

/*
 * Binds each DeviceStateInfo to an item_update_device row, showing the name, the selection
 * highlight and the remaining time. A tap on the row sends the position and item to the
 * IBatchView. The adapter keeps no selection state of its own and only reads data.selected, so the
 * highlight changes only when the item changes and the row is bound again.
 */
package com.zendavia.cloudtech.activity.batch

import android.content.Context
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_update_device.view.*

class BatchAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    val mView: IBatchView
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun convert(holder: BaseViewHolder, i: Int, data: DeviceStateInfo) {
        holder.containerView.ll_item.onClick {
            mView.selectApp(i, data)
        }

        holder.containerView.ll_bg.isSelected = data.selected
        holder.containerView.iv_batch_box.isSelected = data.selected

        holder.containerView.tv_name.text = data.server_title

        // Remaining time until the device expires
        val nowTime = Tool.getMinute(Tool.getCurrentDate())
        // end_time must be non-null, or the !! throws; for example, a Tool.getMinute difference of
        // 90000 gives a time of 90.
        val time =
            (data.end_time?.let { Tool.getMinute(it) }!! - nowTime) / 1000
        holder.containerView.iv_status.visibility = View.GONE
        holder.containerView.ll_item.setBackgroundResource(R.drawable.common_bg_select)

        // Tool.getTime is called with the same value up to three times; when it returns this exact
        // marker text, that text is shown as is, and any other result is wrapped in txt_date_time.
        holder.containerView.tv_des.text = if (Tool.getTime(time.toInt()) == "即将到期") {
            Tool.getTime(time.toInt())
        } else {
            mContext.getString(R.string.txt_date_time, Tool.getTime(time.toInt()))
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.item_update_device
    }

}

/*
 * Binds the devices of one group to item_new_group_device rows, each with a name, the remaining
 * time and a checkbox. A tap on the box flips the checkbox and writes the new state back into the
 * DeviceStateInfo. It then adjusts the selected count for this group's title, kept through
 * BatchActivity.getValueForKey and putValueForKey, tells the IBatchView, and rebinds the row.
 * setTitle must run before any tap, because the count is keyed by title.
 */
package com.zendavia.cloudtech.activity.batch

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_new_group_device.view.*

class BatchGroupDeviceAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
   var mView: IBatchView
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    private var title = ""

    init {
        owner.lifecycle.addObserver(this)
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun convert(holder: BaseViewHolder, i: Int, data: DeviceStateInfo) {
        holder.containerView.tv_name.text = data.server_title
        // Remaining time until the device expires
        val nowTime = Tool.getMinute(Tool.getCurrentDate())
        // This works out the remaining time the same way BatchAdapter does; a null end_time makes
        // the !! throw.
        val time = (data.end_time?.let { Tool.getMinute(it) }!! - nowTime) / 1000
        holder.containerView.tv_time.text = if (Tool.getTime(time.toInt()) == "即将到期") {
            Tool.getTime(time.toInt())
        } else {
            mContext.getString(R.string.txt_date_time, Tool.getTime(time.toInt()))
        }
        holder.containerView.iv_device_box.isSelected = data.selected
        holder.containerView.ll_box.onClick {
            holder.containerView.iv_device_box.isSelected =
                !holder.containerView.iv_device_box.isSelected
            data.selected = holder.containerView.iv_device_box.isSelected
            // Keep the count of selected devices per group title
            var count = BatchActivity.getValueForKey(title) ?: 0
            if (data.selected) {
                BatchActivity.putValueForKey(title, ++count)
            } else {
                BatchActivity.putValueForKey(title, --count)
            }
            mView.selectDevice(data, title)
            // i is the position captured at bind time; rebinding redraws the checkbox from the
            // updated data.selected.
            notifyItemChanged(i)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_new_group_device
    }

}

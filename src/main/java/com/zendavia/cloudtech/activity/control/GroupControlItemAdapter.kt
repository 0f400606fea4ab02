/*
 * Binds one row per device in a group's list, showing the device name and its remaining time, and
 * toggles the device's selection when the row box is tapped. A tap first flips the checkbox and
 * copies the result into the data. It then moves a per-group counter in GroupControlActivity,
 * keyed by title plus mStatus, up or down by one. Finally it reports the device to the view and
 * rebinds the row. The title used for the key and the callback is read when the tap happens, so
 * setTitle must run before rows are tapped.
 */
package com.zendavia.cloudtech.activity.control

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool.getCurrentDate
import com.zendavia.cloudtech.utils.Tool.getMinute
import com.zendavia.cloudtech.utils.Tool.getTime
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_group_control_item.view.*

class GroupControlItemAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    var mView: IGroupControlView,
    var mStatus: Int
) :
    BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    // Group title set by the list adapter; it forms part of the counter key and is passed along
    // with every selectDevice call.
    private var title = ""

    init {
        //添加观察
        owner.lifecycle.addObserver(this)
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun getLayoutId(): Int {
        return R.layout.item_group_control_item
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        holder.containerView.tv_name.text = data.server_title
        val currentTime: Long = getMinute(getCurrentDate())
        val endTime: Long? = data.end_time?.let { getMinute(it) }
        // end_time must be present, because a null value reaches the !! and throws; the difference
        // is divided by 1000 and passed to getTime as an Int.
        val time = (endTime!! - currentTime) / 1000
        // When getTime returns the "about to expire" text (即将到期), that text is shown alone; any
        // other result is wrapped in the tip_host_remain string.
        holder.containerView.tv_time.text =
            if (getTime(time.toInt()) == "即将到期") getTime(time.toInt()) else mContext.getString(
                R.string.tip_host_remain,
                getTime(time.toInt())
            )
        holder.containerView.iv_device_box.isSelected = data.selected
        holder.containerView.ll_box.onClick {
            holder.containerView.iv_device_box.isSelected =
                !holder.containerView.iv_device_box.isSelected
            data.selected = holder.containerView.iv_device_box.isSelected
            var key = title + mStatus
            var value : Int = 0
            // A key with no stored value starts from 0; for example, a stored 2 becomes 3 on
            // select and 1 on deselect.
            if (GroupControlActivity.getValueForKey(key) != null) {
                value = GroupControlActivity.getValueForKey(key) as Int
            }
            if (data.selected) {
                GroupControlActivity.putValueForKey(key, value + 1)
            } else {
                GroupControlActivity.putValueForKey(key, value - 1)
            }
            mView.selectDevice(data, title)
            // Rebinding the row reapplies isSelected from data.selected and installs a fresh click
            // listener.
            notifyItemChanged(position)
        }
    }

}

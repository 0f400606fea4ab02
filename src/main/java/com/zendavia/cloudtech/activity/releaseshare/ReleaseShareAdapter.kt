/*
 * Binds device rows for the release-share list. Each row shows the server title, the time left
 * before end_time, and a selected state. Tapping a row flips that state, writes it back into the
 * item, passes the item to the view through selectDevice, then redraws the row. The adapter
 * registers itself as an observer of the owner's lifecycle when constructed.
 */
package com.zendavia.cloudtech.activity.releaseshare

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import kotlinx.android.synthetic.main.item_release_share.view.*

class ReleaseShareAdapter(
    var mContext: Context,
    var owner: LifecycleOwner,
    var mView: IReleaseShareView
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int = R.layout.item_release_share

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        val now = Tool.getMinute(Tool.getCurrentDate())
        val end = data.end_time?.let { Tool.getMinute(it) }
        // Rows without end_time clear tv_time, so a recycled view does not keep its previous
        // text.
        if (end != null) {
            // The difference between the two getMinute values is divided by 1000 and passed to
            // getTime. The expiring-soon label is shown on its own; any other result is wrapped in
            // the available-time string.
            val time = (end - now) / 1000
            holder.containerView.tv_time.text =
                if (Tool.getTime(time.toInt()) == "即将到期") Tool.getTime(time.toInt()) else mContext.getString(
                    R.string.string_available_time, Tool.getTime(time.toInt())
                )
        } else {
            holder.containerView.tv_time.text = ""
        }

        holder.containerView.tv_name.text = data.server_title
        holder.containerView.iv_device_box.isSelected = data.selected

        with(ViewExtension) {
            holder.containerView.ll_box.onClick {
                holder.containerView.iv_device_box.isSelected =
                    !holder.containerView.iv_device_box.isSelected
                data.selected = holder.containerView.iv_device_box.isSelected
                mView.selectDevice(data)
                // The redraw re-runs convert, which reads data.selected, so the icon keeps the
                // toggled value.
                notifyItemChanged(position)
            }
        }
    }
}

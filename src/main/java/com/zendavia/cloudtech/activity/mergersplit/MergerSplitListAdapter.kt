/*
 * Binds each DeviceStateInfo row to its server title, remaining-time text and selection box. It
 * registers itself on the owner's lifecycle when built. A tap flips the item's selected flag,
 * reports the item to IMergerSplitView and rebinds that row.
 */
package com.zendavia.cloudtech.activity.mergersplit

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class MergerSplitListAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    var mView: IMergerSplitView
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int
        = R.layout.item_merge_split

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        // The gap between the two Tool.getMinute values is divided by 1000 before Tool.getTime; a
        // gap of 90000 gives 90. A row with no end_time clears tv_time.
        val mCurrentDate = Tool.getMinute(Tool.getCurrentDate())
        // A null end_time leaves both mEndDate and surplusTime null, which selects the else branch
        // below.
        val mEndDate = data.end_time?.let { Tool.getMinute(it) }
        val surplusTime = mEndDate?.let { (it - mCurrentDate) / 1000 }
        if (surplusTime != null) {
            val time = Tool.getTime(surplusTime.toInt())
            // When the text equals that literal it is shown alone, and otherwise it is placed into
            // the until_expiration string.
            holder.containerView.findViewById<TextView>(R.id.tv_time).text =
                if (time == "即将到期") time else mContext.getString(
                    R.string.until_expiration,
                    time
                )
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_time).text = ""
        }
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.server_title

        // Rows are recycled, so the box state is restored from the model on every bind.
        holder.containerView.findViewById<ImageView>(R.id.iv_device_box).isSelected = data.selected
        holder.containerView.findViewById<LinearLayout>(R.id.ll_box).onClick {
            // Flips the visible state first, then copies it into data so the model matches what
            // the user sees. notifyItemChanged rebinds the row from data at the position captured
            // at bind time.
            holder.containerView.findViewById<ImageView>(R.id.iv_device_box).isSelected =
                !holder.containerView.findViewById<ImageView>(R.id.iv_device_box).isSelected
            data.selected = holder.containerView.findViewById<ImageView>(R.id.iv_device_box).isSelected
            mView.selectDevice(data)
            notifyItemChanged(position)
        }
    }
}

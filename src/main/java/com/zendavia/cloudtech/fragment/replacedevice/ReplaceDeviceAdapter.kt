/*
 * Binds each DeviceStateInfo to a row that shows its title, its selection state and its remaining
 * time, and passes row taps on to the IBatchDeviceView. The adapter only reports taps. The view
 * decides how the selection changes and then asks the adapter to redraw.
 */
package com.zendavia.cloudtech.fragment.replacedevice

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class ReplaceDeviceAdapter: BaseAdapter<DeviceStateInfo>, DefaultLifecycleObserver {

    var mContext: Context
    val mView: IBatchDeviceView

    constructor(mContext: Context, owner: LifecycleOwner, mView: IBatchDeviceView) {
        this.mContext = mContext
        this.mView = mView
        // The fragment passes itself as the owner, so this adapter is tied to that fragment's
        // lifecycle.
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_replace_device
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        // The position captured here is the bind position. The view uses it to index its own list,
        // so the adapter's data must keep the same order.
        holder.containerView.onClick {
            mView.selectApp(position, data)
        }
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.server_title
        // The box and the icon both mirror the item's selected flag, so toggling the flag and
        // redrawing updates both.
        holder.containerView.findViewById<ImageView>(R.id.iv_renewal_box).isSelected = data.selected
        val currentDate = Tool.getMinute(Tool.currentDate)
        val endMinute = data.end_time?.let { Tool.getMinute(it) }
        // This takes the difference of the two Tool.getMinute values and divides it by 1000.
        // Values 12000 apart give 12, which Tool.getTime turns into a label.
        val mouth = (endMinute!! - currentDate) / 1000
        // When Tool.getTime returns the literal expiry label, it is shown on its own. Any other
        // label is wrapped in the surplus_time string.
        holder.containerView.findViewById<TextView>(R.id.tv_time).text = if (Tool.getTime(mouth.toInt()).toString() == "即将到期")
            Tool.getTime(mouth.toInt()) else mContext.getString(R.string.surplus_time, Tool.getTime(mouth.toInt()))
        holder.containerView.findViewById<ImageView>(R.id.iv_icon).isSelected = data.selected
    }
}

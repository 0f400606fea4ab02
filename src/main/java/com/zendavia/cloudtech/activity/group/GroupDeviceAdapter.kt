/*
 * Shows the devices of one group as rows with a name, the time left until expiry and a checkbox.
 * Toggling a checkbox flips the device's selected flag. It also moves a counter that GroupActivity
 * keeps under this adapter's title, then tells IGroupView and redraws the row. setTitle has to run
 * before any click, or the counter is kept under the empty default title.
 */
package com.zendavia.cloudtech.activity.group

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

class GroupDeviceAdapter (var mContext: Context,
                          owner: LifecycleOwner,
                          var mView: IGroupView): BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    /**
     * Key into GroupActivity's shared counter, so groups with the same title share one count.
     */
    private var title = ""
    init {
        owner.lifecycle.addObserver(this)
    }

    fun setTitle(title: String){
        this.title = title
    }
    override fun getLayoutId(): Int {
        return R.layout.group_device_adapter_item
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {

        val itemView = holder.containerView

        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        tv_name.text = data.server_title

        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val currentMinute = Tool.getMinute(Tool.getCurrentDate())!!
        // The gap between end_time and now, both taken through Tool.getMinute and divided by 1000,
        // is the value given to Tool.getTime. A null end_time throws here.
        val remainingDay = (Tool.getMinute(data.end_time!!)!! - currentMinute)/1000
        // The fixed "即将到期" text from Tool.getTime is shown as is. Any other result is wrapped in
        // the expire_time string.
        tv_time.text = if (Tool.getTime(remainingDay.toInt()) == "即将到期") Tool.getTime(remainingDay.toInt()) else mContext.getString(R.string.expire_time,Tool.getTime(remainingDay.toInt()))

        val iv_device_box: ImageView = itemView.findViewById(R.id.iv_device_box)
        iv_device_box.isSelected = data.selected

        val ll_box: LinearLayout = itemView.findViewById(R.id.ll_box)
        ll_box.onClick {
            iv_device_box.isSelected = !iv_device_box.isSelected
            data.selected = iv_device_box.isSelected

            // A title with no stored count starts at 0. With 2 stored, checking a device stores 3
            // and unchecking one stores 1.
            var num = GroupActivity.getValueForKey(title) ?: 0

            if (data.selected)
                num++
            else
                num--

            GroupActivity.putValueForKey(title,num)

            mView.selectDevice(data,title)
            // Rebinds this row so its checkbox matches the updated data.selected.
            notifyItemChanged(position)
        }


    }



}

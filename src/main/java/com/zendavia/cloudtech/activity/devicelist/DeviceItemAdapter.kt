/*
 * Binds each DeviceStateInfo row of a device list: it shows the server title and reflects the
 * row's selected flag on the checkbox image. A tap on the box container flips that flag and
 * adjusts a per-title counter in DeviceListActivity's shared companion map. It then passes the row
 * to IDeviceListView.selectDevice and rebinds the row. At construction the adapter registers
 * itself as an observer of the owner's lifecycle.
 */
package com.zendavia.cloudtech.activity.devicelist

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.layout_device_item.view.*

class DeviceItemAdapter constructor(var mContext: Context, owner: LifecycleOwner , var mView: IDeviceListView): BaseAdapter<DeviceStateInfo>() , DefaultLifecycleObserver {
    var title = ""
    init {
        owner.lifecycle.addObserver(this)
    }
    override fun convert(holder: BaseViewHolder, i: Int, data: DeviceStateInfo) {
        //设备名称
        holder.containerView.tv_name.text = data.server_title
        val currentTime = Tool.getMinute(Tool.getCurrentDate())
        // The !! operators throw if end_time or either getMinute result is null, which aborts
        // binding of this row.
        val minute = Tool.getMinute(data.end_time!!)
        val left = (minute!! - currentTime!!)/(1000 )

        holder.containerView.iv_device_box.isSelected = data.selected
        holder.containerView.ll_box.onClick {
            holder.containerView.iv_device_box.isSelected = !holder.containerView.iv_device_box.isSelected
            data.selected = holder.containerView.iv_device_box.isSelected
            // The first toggle for a title starts its counter at 1 when selecting or -1 when
            // deselecting. Later toggles add or subtract one from the stored value.
            if (DeviceListActivity.getValueForKey(title) == null) {
                if(data.selected) {
                    DeviceListActivity.putValueForKey(title,1)
                } else {
                    DeviceListActivity.putValueForKey(title,-1)
                }
            } else {
                if(data.selected) {
                    DeviceListActivity.putValueForKey(title,DeviceListActivity.getValueForKey(title)!! + 1)
                } else {
                    DeviceListActivity.putValueForKey(title,DeviceListActivity.getValueForKey(title)!! - 1)
                }
            }
            // The counter must be written before this call, because the activity's selectDevice
            // reads it with !! for the same title.
            mView.selectDevice(data,title)
            notifyItemChanged(i)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_device_item
    }
}

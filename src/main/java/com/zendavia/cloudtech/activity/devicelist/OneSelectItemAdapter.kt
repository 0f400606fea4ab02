/*
 * Binds the devices of one group as checkable rows that show each device's name and remaining
 * time, for the group named by title. A tap flips the device's selected flag and moves that
 * group's count in OneSelectDeviceActivity's shared map up or down by one. Only then does it call
 * selectDevice, which relies on that count already being stored.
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
import kotlinx.android.synthetic.main.layout_select_phone_item.view.*

/**
 * 云机分组下的适配器
 */
class OneSelectItemAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    var mView: IOneSelectDeviceView,
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {

    // Key into the shared count map. It must hold the group's title before any row is tapped,
    // since both the stored count and selectDevice use it.
    var title = ""


    // Registers the adapter with the owner's lifecycle as soon as it is constructed.
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int = R.layout.layout_select_phone_item

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        var currentTime = Tool.getMinute(Tool.currentDate)
        val endTime = data.end_time?.let { Tool.getMinute(it) }

        if (endTime != null) {
            // The difference of the two Tool.getMinute values is divided by 1000, e.g. 90000 gives
            // 90, which is passed to Tool.getTime.
            val seconds = ((endTime - currentTime) / 1000).toInt()
            // The expiring-soon text from Tool.getTime is shown as it is; any other value is
            // wrapped in the over_time string.
            holder.containerView.tv_time.text =
                if (Tool.getTime(seconds) == "即将到期") Tool.getTime(seconds)
                else mContext.getString(R.string.over_time, Tool.getTime(seconds))
        } else {
            holder.containerView.tv_time.text = ""
        }

        holder.containerView.tv_name.text = data.server_title
        holder.containerView.iv_device_box.isSelected = data.selected

        holder.containerView.ll_box.onClick {
            holder.containerView.iv_device_box.isSelected = !holder.containerView.iv_device_box.isSelected
            data.selected = holder.containerView.iv_device_box.isSelected

            var num = 0
            // A group with no stored count starts from 0.
            if (OneSelectDeviceActivity.getValueForKey(title) != null) {
                num = OneSelectDeviceActivity.getValueForKey(title)!!
            }

            if (data.selected) {
                OneSelectDeviceActivity.putValueForKey(title,++num)
            }else{
                OneSelectDeviceActivity.putValueForKey(title,--num)
            }

            mView.selectDevice(data,title)//通知页面当前云机的选择状态
            notifyItemChanged(position)
        }
    }

}

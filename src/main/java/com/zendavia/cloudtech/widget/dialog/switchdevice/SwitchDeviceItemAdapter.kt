/*
 * Binds one device row: the time remaining until end_time, the server name and a selection box
 * driven by the selected flag. A tap notifies the dialog listener first, then the parent adapter
 * through onChildSelected. The parent changes the flags and rebinds, so this adapter only reads
 * selected and never writes it.
 */
package com.zendavia.cloudtech.widget.dialog.switchdevice

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.adapter_switch_device_item_list.view.*

//设备列表适配器
class SwitchDeviceItemAdapter(
    var mContext: Context,
    var mView: SwitchDeviceDialog.OneDeviceSelectClickListener,
    private val onChildSelected: (DeviceStateInfo) -> Unit,
) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {
    override fun getLayoutId(): Int {
        return R.layout.adapter_switch_device_item_list
    }


    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        // The current time goes through the same Tool.getMinute conversion as end_time, so the two
        // values share units.
        val currentTime = Tool.getMinute(Tool.getCurrentDate())
        // When end_time is null this block is skipped, and tv_time is left empty.
        holder.containerView.tv_time.text = ""
        val timeTamp = data.end_time?.let { Tool.getMinute(it) }
        timeTamp?.let {
            // The difference is divided by 1000 and truncated to an Int, so a difference of 90500
            // gives 90.
            val timeRemaining = ((it - currentTime) / 1000).toInt()
            // When Tool.getTime returns the 即将到期 label, that label is shown as is. Any other
            // result is placed into the tv_3_release_remaining_time format.
            holder.containerView.tv_time.text =
                if (Tool.getTime(timeRemaining) == "即将到期") Tool.getTime(
                    timeRemaining
                ) else mContext.getString(R.string.tv_3_release_remaining_time,
                    Tool.getTime(timeRemaining))
        }
        holder.containerView.tv_name.text = data.server_title
        holder.containerView.iv_device_box.isSelected = data.selected


        //选择要连接的设备
        holder.containerView.ll_box.onClick {
            // The listener runs before onChildSelected, so it sees the device before the old
            // selection is cleared and the list rebinds.
            mView.selectDevice(data)

            // 调用父组件更新选中状态
            onChildSelected.invoke(data)
        }

    }

}

/*
 * Shows device groups, and each group row holds a nested device list bound by its own
 * SwitchDeviceItemAdapter. A tap on a device in any group reaches updateSelectedChild through the
 * onChildSelected callback. That method moves the selected flag and rebinds every group, so each
 * nested list redraws its selection boxes from the flags. Each group's expanded state is stored in
 * its isShowList field, so it survives those rebinds.
 */
package com.zendavia.cloudtech.widget.dialog.switchdevice

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.adapter_switch_device_list.view.*

//设备分组列表适配器
class SwitchDeviceAdapter(
    var mContext: Context,
    var mView: SwitchDeviceDialog.OneDeviceSelectClickListener,
) : BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {
    override fun getLayoutId(): Int {
        return R.layout.adapter_switch_device_list
    }


    private var mGroupDeviceAdapter: SwitchDeviceItemAdapter? = null
    // 当前选中的设备（跨分组唯一）
    private var selectedChild: DeviceStateInfo? = null

    private fun updateSelectedChild(selected: DeviceStateInfo?) {
        // Tapping the device that is already selected returns early, so it stays selected and no
        // rebind happens.
        if (selectedChild == selected) return

        // 取消之前选中的
        selectedChild?.selected = false
        // 更新选中状态
        selectedChild = selected
        selectedChild?.selected = true
        // 刷新所有数据
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: GroupDeviceBean) {
        holder.containerView.tv_name.text = "${data.group_title}(${0}/${data.list.size})"
        holder.containerView.iv_group_box.isSelected = data.isGroupSelect


        // Each bind creates a fresh layout manager and child adapter, so the nested list is
        // rebuilt from data.list every time, and mGroupDeviceAdapter holds only the adapter of the
        // group bound most recently.
        holder.containerView.rv_device.layoutManager = LinearLayoutManager(mContext)
        //选择要连接的设备
        mGroupDeviceAdapter = SwitchDeviceItemAdapter(mContext, mView, onChildSelected = { child ->
            updateSelectedChild(child)
        })


        holder.containerView.rv_device.adapter = mGroupDeviceAdapter
        mGroupDeviceAdapter?.setData(data.list)
        // The expand arrow is hidden for a group with no devices.
        holder.containerView.iv_show.visibility = if (data.list.size == 0) View.GONE else View.VISIBLE
        holder.containerView.rv_device.visibility = if (data.isShowList) View.VISIBLE else View.GONE
        holder.containerView.iv_show.isSelected = data.isShowList

        // A toggle flips the arrow and the list visibility together, then writes the result to
        // isShowList, so the next rebind, such as one after a selection, restores the same state.
        holder.containerView.ll_show.onClick {
            holder.containerView.iv_show.isSelected = !holder.containerView.iv_show.isSelected
            holder.containerView.rv_device.visibility = if (holder.containerView.iv_show.isSelected) View.VISIBLE else View.GONE
            data.isShowList = holder.containerView.iv_show.isSelected
        }


    }

}

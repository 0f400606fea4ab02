/*
 * Binds one row per device group: a header showing the title and a count, a group checkbox, an
 * expand toggle, and a nested device list. Each bind builds a new GroupControlItemAdapter for the
 * nested RecyclerView, gives it the group title, and feeds it the group's devices. The expand
 * state is stored in data.isShowList, so recycled rows come back in the right state. Tapping the
 * group box does not change any state here; it only forwards the group's devices and current
 * selection to the view.
 */
package com.zendavia.cloudtech.activity.control

import android.content.Context
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_group_control_list.view.*

class GroupControlListAdapter(
    var mContext: Context, var owner: LifecycleOwner, var mView: IGroupControlView,
    var mStatus: Int
) : BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {

    // Overwritten on every convert, so it only holds the adapter from the most recent bind; each
    // row keeps its own adapter through rv_device.adapter.
    private var mGroupDeviceAdapter: GroupControlItemAdapter? = null

    init {
        //添加观察
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_group_control_list
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: GroupDeviceBean) {
        // For example, a title of Office with num 2 and five devices shows "Office(2/5)".
        holder.containerView.tv_name.text = data.group_title + "(" + data.num + "/" + data.list.size + ")"
        holder.containerView.iv_group_box.isSelected = data.isGroupSelect

        var linearLayoutManager = LinearLayoutManager(mContext)
        holder.containerView.rv_device.layoutManager = linearLayoutManager
        // Every bind creates a new item adapter, and each one registers itself as an observer of
        // the owner's lifecycle.
        mGroupDeviceAdapter = GroupControlItemAdapter(mContext, owner, mView, mStatus)
        mGroupDeviceAdapter!!.setTitle(data.group_title)

        holder.containerView.rv_device.adapter = mGroupDeviceAdapter
        mGroupDeviceAdapter?.setData(data.list)


        // The expand arrow is hidden when the group has no devices.
        holder.containerView.iv_show.visibility = if (data.list.isEmpty()) View.GONE else View.VISIBLE
        holder.containerView.rv_device.visibility = if (data.isShowList) View.VISIBLE else View.GONE
        holder.containerView.iv_show.isSelected = data.isShowList
        holder.containerView.ll_show.onClick {
            //显示或隐藏打开的设备列表
            holder.containerView.iv_show.isSelected = !holder.containerView.iv_show.isSelected
            holder.containerView.rv_device.visibility =
                if (holder.containerView.iv_show.isSelected) View.VISIBLE else View.GONE
            // The toggle is written back to the data so a later rebind restores the same expanded
            // or collapsed state.
            data.isShowList = holder.containerView.iv_show.isSelected
        }

        // Passes the current isGroupSelect unchanged together with the row position; flipping the
        // group state is left to the view.
        holder.containerView.ll_box.onClick {
            //多选组的设备
            mView.selectGroupDevice(data.list, data.isGroupSelect, data.group_title, position)
        }
    }
}

/*
 * Binds each GroupDeviceBean to an item_new_group row that holds a header and a nested
 * RecyclerView of that group's devices. The nested list is filled by a new BatchGroupDeviceAdapter
 * on every bind. Whether a group is expanded is stored in data.isShowList, so it survives
 * rebinding. Selecting a whole group is only passed on to the IBatchView, together with the device
 * list, the current isGroupSelect flag, the title and the position.
 */
package com.zendavia.cloudtech.activity.batch

import android.content.Context
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_new_group.view.*

class BatchNewAdapter(
    var mContext: Context,
    var owner: LifecycleOwner,
    var mView: IBatchView
) :
    BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {

    // Holds only the child adapter built by the most recent bind, not one for each row.
    private var mGroupDeviceAdapter: BatchGroupDeviceAdapter? = null
    private var mStatus = -1

    init {
        owner.lifecycle.addObserver(this)
    }

    fun setStatus(status: Int) {
        this.mStatus = status
    }

    override fun convert(holder: BaseViewHolder, i: Int, data: GroupDeviceBean) {
        // Header shows the title and counts; for example, group_title A, num 2 and 5 devices give
        // A(2/5).
        holder.containerView.tv_name.text = data.group_title + "(" + data.num + "/" + data.list.size + ")"
        holder.containerView.iv_group_box.isSelected = data.isGroupSelect

        val layoutManager = LinearLayoutManager(mContext)
        holder.containerView.rv_device.layoutManager = layoutManager
        (holder.containerView.rv_device.adapter as? LifecycleObserver)?.let { owner.lifecycle.removeObserver(it) }
        mGroupDeviceAdapter = BatchGroupDeviceAdapter(mContext, owner, mView)
        // The title keys the child's selection count for this group, so it is set before any
        // device row can be tapped.
        mGroupDeviceAdapter!!.setTitle(data.group_title)
        holder.containerView.rv_device.adapter = mGroupDeviceAdapter
        mGroupDeviceAdapter?.setData(data.list)
        // The expand arrow is hidden for a group with no devices.
        holder.containerView.iv_show.visibility = if (data.list.size ==0) View.GONE  else   View.VISIBLE
        holder.containerView.rv_device.visibility = if (data.isShowList) View.VISIBLE else View.GONE
        holder.containerView.iv_show.isSelected = data.isShowList
        // Toggle the expanded device list of the group
        holder.containerView.ll_show.onClick {
            holder.containerView.iv_show.isSelected = !holder.containerView.iv_show.isSelected
            holder.containerView.rv_device.visibility = if (holder.containerView.iv_show.isSelected) View.VISIBLE else View.GONE
            data.isShowList = holder.containerView.iv_show.isSelected
        }

        holder.containerView.ll_box.onClick {
            mView.selectGroupDevice(data.list, data.isGroupSelect, data.group_title, i)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_new_group
    }
}

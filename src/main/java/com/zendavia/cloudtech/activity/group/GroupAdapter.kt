/*
 * Binds each device group into a list row: a title line, a group checkbox, a collapsible nested
 * device list, and edit and delete buttons. Every bind builds a new GroupDeviceAdapter for that
 * row and hands it the group title, which keys the per-group counter the nested rows update.
 * Clicks on the checkbox, edit and delete areas go straight to IGroupView. Only expand and
 * collapse is handled here, and it writes its state back into the bean.
 */
package com.zendavia.cloudtech.activity.group

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class GroupAdapter (var mContext: Context,
                    var owner: LifecycleOwner,
                    var mView: IGroupView): BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {
    /**
     * Overwritten on every bind, so it only ever refers to the nested adapter of the row bound
     * most recently.
     */
    private var mGroupDeviceAdapter: GroupDeviceAdapter? = null

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.group_adapter_item
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: GroupDeviceBean) {
        val itemView = holder.containerView

        val rl_edit: RelativeLayout = itemView.findViewById(R.id.rl_edit)
        // Rows whose group_id is 0 hide the rl_edit area.
        rl_edit.visibility = if (data.group_id == 0) View.GONE else View.VISIBLE

        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        // For example, title "Home", num 2 and a list of 5 devices gives "Home(2/5)".
        tv_name.text = "${data.group_title}(${data.num}/${data.list.size})"

        val iv_group_box: ImageView = itemView.findViewById(R.id.iv_group_box)
        iv_group_box.isSelected = data.isGroupSelect

        val linearLayoutManager = LinearLayoutManager(mContext)
        val rv_device: RecyclerView = itemView.findViewById(R.id.rv_device)
        rv_device.layoutManager = linearLayoutManager
        // A new nested adapter per bind, with the title set before any device click can read it as
        // its counter key.
        mGroupDeviceAdapter = GroupDeviceAdapter(mContext,owner,mView)
        mGroupDeviceAdapter!!.setTitle(data.group_title)
        rv_device.adapter = mGroupDeviceAdapter
        mGroupDeviceAdapter?.setData(data.list)

        val iv_show: ImageView = itemView.findViewById(R.id.iv_show)
        // The expand arrow is hidden when the group has no devices, so an empty group cannot be
        // opened.
        iv_show.visibility = if (data.list.size == 0) View.GONE else View.VISIBLE
        rv_device.visibility = if (data.isShowList) View.VISIBLE else View.GONE
        iv_show.isSelected = data.isShowList


        val ll_show: LinearLayout = itemView.findViewById(R.id.ll_show)
        // The toggle writes isShowList back into the bean, so a recycled or rebound row shows the
        // same expanded state.
        ll_show.onClick {
            val iv_show: ImageView = itemView.findViewById(R.id.iv_show)
            iv_show.isSelected = !iv_show.isSelected
            rv_device.visibility = if (iv_show.isSelected) View.VISIBLE else View.GONE
            data.isShowList = iv_show.isSelected
        }

        val ll_box: LinearLayout = itemView.findViewById(R.id.ll_box)
        ll_box.onClick {
            // Passes the current isGroupSelect rather than a flipped value, and the position,
            // leaving it to the view to decide the new state and refresh the row.
            mView.selectGroupDevice(data.list,data.isGroupSelect,data.group_title,position)
        }

        val iv_delete_group: RelativeLayout = itemView.findViewById(R.id.iv_delete_group)
        iv_delete_group.onClick {
            mView.deleteGroup(data.group_id)
        }

        val iv_edit_group: RelativeLayout = itemView.findViewById(R.id.iv_edit_group)
        iv_edit_group.onClick {
            mView.editGroupName(data.group_id,data.group_title)
        }
    }

}

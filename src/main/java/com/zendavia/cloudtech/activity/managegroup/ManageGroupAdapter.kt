/*
 * Shows a list of groups as rows with a name, a selection box and edit and delete buttons, and
 * passes each button press to mView. Selecting a row stores that row's position, so only one row
 * shows as selected at a time. The adapter registers itself with the owner's lifecycle when it is
 * created.
 */
package com.zendavia.cloudtech.activity.managegroup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

/**
 * 我的分组
 */
class ManageGroupAdapter(
    var context: Context,
    owner: LifecycleOwner,
    val mView: IManageGroupView
) : BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {



    /**
     * The adapter is added as an observer but overrides none of the DefaultLifecycleObserver
     * callbacks, so each one keeps its default empty body.
     */
    init {
        owner.lifecycle.addObserver(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.item_manage_group_list
    }

    /**
     * -1 means no row is selected yet, so no row's box is marked until the first click.
     */
    private var mSelectPosition = -1

    override fun convert(holder: BaseViewHolder, position: Int, data: GroupDeviceBean) {
        holder.containerView.apply {
            // A group_id of 0 hides both the edit and delete buttons, so that group cannot be
            // renamed or deleted from this list.
            findViewById<RelativeLayout>(R.id.iv_edit_group).visibility = if (data.group_id == 0) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.iv_delete_group).visibility = if (data.group_id == 0) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_group_box).isSelected = mSelectPosition == position
            findViewById<TextView>(R.id.tv_name).apply {
                text = data.group_title
            }

            // 选择分组
            findViewById<LinearLayout>(R.id.ll_box).onClick {
                // The position captured when the row was bound is stored, and the group id is then
                // sent to the view.
                mSelectPosition = position
                //当前对应的groupID
                mView.moveToGroup(data.group_id)
                // All rows are redrawn, so the previously selected row loses its mark and the new
                // one gains it.
                notifyDataSetChanged()
            }

            // 删除分组
            findViewById<RelativeLayout>(R.id.iv_delete_group).onClick {
                mView.deleteGroup(data.group_id)
            }

            // 编辑分组
            findViewById<RelativeLayout>(R.id.iv_edit_group).onClick {
                mView.editGroupName(data.group_id, data.group_title)
            }
        }

    }

}

/*
 * Binds each group to a dropdown row showing its title and member count, and styles the row whose
 * id matches the group id stored in AppDataManager. A tap first notifies the listener set through
 * setOnItemClickListener and then stores that group's id as the selection. The highlight therefore
 * follows the stored id on the next bind, not at the moment of the tap.
 */
package com.zendavia.cloudtech.widget.group

import android.content.Context
import android.graphics.Typeface
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlinx.android.synthetic.main.item_group_drop_down.view.*

class GroupAdapter(
    var mContext: Context
) : BaseAdapter<GroupDeviceBean>(), DefaultLifecycleObserver {
    override fun getLayoutId(): Int {
        return R.layout.item_group_drop_down
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: GroupDeviceBean) {
        // For a group titled A with three devices, the row reads A(3).
        holder.containerView.tv_name.text = data.group_title + "(" + data.list.size + ")"
        holder.containerView.onClick {
            // The listener's position argument receives group_id, not the adapter position, and
            // the title passed back includes the count suffix.
            mOnItemClickListener?.onItemClick(
                holder.containerView.tv_name,
                data.group_id,
                holder.containerView.tv_name.text.toString()
            )
            AppDataManager.getInstance().setSelectedGroupId(data.group_id)
        }
        //高亮当前选中的分组
        val groupId = AppDataManager.getInstance().getSelectedGroupId()
        // A null stored id leaves every row unhighlighted; the same condition also picks the bold
        // or normal typeface below.
        holder.containerView.tv_name.setTextColor(
            if (groupId != null && data.group_id == groupId) mContext.getColor(
                R.color.text_color_3163FF
            ) else mContext.getColor(
                R.color.text_color_000000_50
            )
        )
        holder.containerView.tv_name.setTypeface(
            if (groupId != null && data.group_id == groupId) Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        )
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, title: String)
    }
}

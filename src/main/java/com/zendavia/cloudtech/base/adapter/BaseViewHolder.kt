/*
 * Holds a RecyclerView item view, serves it as the LayoutContainer for synthetic view lookups, and
 * can hide or show that one item.
 */
package com.zendavia.cloudtech.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),LayoutContainer{

    var itemView: View = itemView

    override val containerView: View
        get() = itemView

    /**
     * 设置 item 是否显示
     * @param visibility true 显示，false 隐藏
     */
    fun setVisibility(visibility: Boolean) {
        // The cast assumes the view already carries RecyclerView.LayoutParams, as a row created
        // for a RecyclerView does.
        val param = containerView!!.layoutParams as RecyclerView.LayoutParams
        if (visibility) {
            // Layout Params
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            containerView!!.visibility = View.VISIBLE
        } else {
            containerView!!.visibility = View.GONE
            // Zero size on top of GONE makes the hidden row take no space in the list; reassigning
            // the params at the end applies the change.
            param.height = 0
            param.width = 0
        }
        containerView!!.layoutParams = param
    }


}

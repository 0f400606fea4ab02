/*
 * Shows product tabs from ProductBean items and highlights the one at mSelectPosition. A tap moves
 * the highlight, redraws every tab and passes the position and product_name_txt to onClick.
 * setSelected moves the highlight without calling onClick.
 */
package com.zendavia.cloudtech.activity.mergersplit

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class ProductTabAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    val onClick: (Int, String) -> Unit
) : BaseAdapter<ProductBean>(), DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int
        = R.layout.item_merger_tab

    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private var mSelectPosition = 0

    fun setSelected(position: Int) {
        mSelectPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: ProductBean) {
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.product_name_txt
        holder.containerView.findViewById<RelativeLayout>(R.id.rl_item).onClick {
            // Every row is redrawn so the previous highlight is cleared before the callback runs.
            mSelectPosition = position
            notifyDataSetChanged()
            onClick.invoke(position, data.product_name_txt)
        }
        // A selected first tab uses shape_white_light, and any other selected tab uses
        // shape_white_right. For example, with mSelectPosition 2, row 2 gets shape_white_right and
        // rows 0 and 1 get shape_white_light_01.
        if (mSelectPosition == position) {
            if (position == 0) {
                holder.containerView.findViewById<RelativeLayout>(R.id.rl_item)
                    .setBackgroundResource(R.drawable.shape_white_light)
            } else {
                holder.containerView.findViewById<RelativeLayout>(R.id.rl_item)
                    .setBackgroundResource(R.drawable.shape_white_right)
            }
        } else {
            holder.containerView.findViewById<RelativeLayout>(R.id.rl_item)
                .setBackgroundResource(R.drawable.shape_white_light_01)
        }
    }
}

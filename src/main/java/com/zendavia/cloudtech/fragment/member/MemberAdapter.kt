/*
 * Binds goods records to list rows and keeps track of one selected row. Each bind compares the
 * row's position with mSelectPosition to choose the selected or normal background. A tap stores
 * the new position, redraws all rows so only that one looks selected, and then reports the
 * position and record to the IMemberView. Time and price text come from different fields depending
 * on goods_type and sub_type. On construction the adapter registers itself with the owner's
 * lifecycle.
 */
package com.zendavia.cloudtech.fragment.member

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.inflate
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.item_member_good.view.*

class MemberAdapter(var mContext: Context, owner: LifecycleOwner, var mView: IMemberView): BaseAdapter<GoodBean>() ,DefaultLifecycleObserver{

    // Starts at 0, so the first row is drawn as selected before any tap.
    private var mSelectPosition = 0

    init {
        owner.lifecycle.addObserver(this)
    }
    override fun getLayoutId(): Int {
        // Rows are inflated from item_member_good in onCreateViewHolder below rather than from
        // this id.
        return 0
    }
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, data: GoodBean) {
        holder.containerView.rl_item.setBackgroundResource(if (mSelectPosition == position)R.drawable.bg_good_selected else R.drawable.bg_goods_normal)
        holder.containerView.rl_item.onClick {
            mSelectPosition = position
            // A full refresh is needed because the previously selected row must also lose its
            // highlight.
            notifyDataSetChanged()
            mView.selectData(position,data)
        }
        if (!data.corner_url.isNullOrEmpty())
        Glide.with(mContext).load(data.corner_url).into(holder.containerView.iv_promotion)
        if(!data.icon_url.isNullOrEmpty())
        Glide.with(mContext).load(data.icon_url).into(holder.containerView.iv_icon)

        holder.containerView.iv_icon.visibility = if (data.icon_url.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.containerView.tv_label.text = data.goods_name
        holder.containerView.tv_des.text = data.goods_desc
        // goods_type 1 shows goods_time with its unit and price. Any other type is a subscription:
        // sub_type 1 shows no time and uses sub_price, while other sub_types show sub_first_time
        // with sub_first_price.
        if (data.goods_type == 1) {
            holder.containerView.tv_time.text = data.goods_time.toString() + Tool.normalUnit(data.goods_unit)
            holder.containerView.tv_price.text = data.unit + " " + data.price
        }else{
            holder.containerView.tv_time.text = if (data.sub_type == 1) "" else data.sub_first_time.toString() + Tool.subUnit(data.sub_unit)
            holder.containerView.tv_price.text = "${data.unit} ${if (data.sub_type == 1) data.sub_price else data.sub_first_price}"
        }
        holder.containerView.tv_total_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.containerView.tv_total_price.text = data.unit + " " + data.original_price

        holder.containerView.tv_price_des.text = data.unit + " " + data.price_desc
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(R.layout.item_member_good.inflate(parent, false))
    }

}

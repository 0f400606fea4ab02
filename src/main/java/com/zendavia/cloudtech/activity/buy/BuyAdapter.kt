/*
 * Binds each GoodBean row to the item_member_good layout and tracks one selected position. A tap
 * rebinds every row so the highlight moves, then reports the position and bean to the view. Prices
 * and durations come from different fields for one-off goods and for subscriptions.
 */
package com.zendavia.cloudtech.activity.buy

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

/** Renewal goods of BuyActivity; the tapped row is highlighted and reported to the view. */
class BuyAdapter(var mContext: Context, owner: LifecycleOwner, var mView: IBuyView) : BaseAdapter<GoodBean>(), DefaultLifecycleObserver {

    // Starts at 0, so the first row is highlighted before any tap.
    private var mSelectPosition = 0

    init {
        // Registers this adapter with the owner's lifecycle as soon as it is built.
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int = R.layout.item_member_good

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, data: GoodBean) {
        val view = holder.containerView
        view.rl_item.setBackgroundResource(if (mSelectPosition == position) R.drawable.bg_good_selected else R.drawable.bg_goods_normal)
        // The position is captured at bind time. notifyDataSetChanged rebinds every row, clearing
        // the old highlight before the view is told.
        view.rl_item.onClick {
            mSelectPosition = position
            notifyDataSetChanged()
            mView.selectData(position, data)
        }
        if (data.icon_url.isNotEmpty()) Glide.with(mContext).load(data.icon_url).into(view.iv_icon)
        // A row with an empty icon URL skips Glide and hides the icon.
        view.iv_icon.visibility = if (data.icon_url.isEmpty()) View.GONE else View.VISIBLE
        view.tv_label.text = data.goods_name
        view.tv_des.text = data.goods_desc
        // goods_type 1 shows goods_time with its unit and the price. Any other type shows the
        // subscription fields: sub_type 1 shows no duration and sub_price, otherwise the
        // first-period duration and sub_first_price.
        if (data.goods_type == 1) {
            view.tv_time.text = data.goods_time.toString() + Tool.normalUnit(data.goods_unit)
            view.tv_price.text = data.unit + " " + data.price
        } else {
            view.tv_time.text = if (data.sub_type == 1) "" else data.sub_first_time + Tool.subUnit(data.sub_unit)
            view.tv_price.text = "${data.unit} ${if (data.sub_type == 1) data.sub_price else data.sub_first_price}"
        }
        // Assigning flags replaces every paint flag with strike-through alone rather than adding
        // it.
        view.tv_total_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        view.tv_total_price.text = data.unit + " " + data.original_price
        view.tv_price_des.text = data.unit + " " + data.price_desc
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // attachToRoot false leaves attaching the row to the RecyclerView.
        return BaseViewHolder(R.layout.item_member_good.inflate(parent, false))
    }
}

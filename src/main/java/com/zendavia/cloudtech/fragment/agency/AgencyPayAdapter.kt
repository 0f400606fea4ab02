/*
 * Shows a tappable list of GoodBean offers in which exactly one row is highlighted, and reports
 * each tap to an IAgencyPayView. onCreateViewHolder inflates the row layout, and convert fills in
 * the row's images, texts and prices. A tap stores the row's position, redraws every row and then
 * passes the chosen item to mView.selectData. On construction the adapter registers itself as an
 * observer of the given lifecycle owner.
 */
package com.zendavia.cloudtech.fragment.agency

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.agency_pay_adapter_layout.view.*

class AgencyPayAdapter(mContext: Context, owner: LifecycleOwner,mView:IAgencyPayView) : BaseAdapter<GoodBean>(),
    DefaultLifecycleObserver {
    // Index of the highlighted row; it starts at 0, so the first row is shown as selected before
    // any tap.
    private var mSelectPosition = 0
    var mContext:Context
    var mView:IAgencyPayView
    override fun getLayoutId(): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflates the item layout without attaching it to the parent, as RecyclerView needs.
        return BaseViewHolder(with(ViewExtension) { R.layout.agency_pay_adapter_layout.inflate(parent, false) })
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, data: GoodBean) {
        // Only the row whose position matches mSelectPosition gets the selected background; every
        // other row gets the plain one.
        holder.containerView.findViewById<RelativeLayout>(R.id.rl_item)
            .setBackgroundResource(if (mSelectPosition == position) R.drawable.memberships_item_1 else R.drawable.memberships_item_2)
        holder.containerView.rl_item.onClick {
            mSelectPosition = position
            // All rows are redrawn, not just this one, so the previously highlighted row goes back
            // to the plain background.
            notifyDataSetChanged()
            mView.selectData(position,data)
        }

        // Glide is only asked to load the corner image when its URL is non-empty.
        if (!TextUtils.isEmpty(data.corner_url)){
            Glide.with(mContext).load(data.corner_url).into(holder.containerView.iv_promotion)
        }

        if (!TextUtils.isEmpty(data.icon_url)){
            Glide.with(mContext).load(data.icon_url).into(holder.containerView.iv_icon)
        }
        // An empty icon URL hides the icon view instead of leaving a blank slot.
        holder.containerView.iv_icon.visibility = if (TextUtils.isEmpty(data.icon_url)) View.GONE else View.VISIBLE

        holder.containerView.tv_label.text =data.goods_name
        holder.containerView.tv_des.text = data.goods_desc
        // For goods_type 1 the time comes from goods_time and goods_unit, and the price from
        // price; any other type uses the subscription fields. For example, unit "$" and price 9.9
        // show as "$ 9.9".
        if (data.goods_type == 1){//一次性
            holder.containerView.tv_time.text = data.goods_time.toString() + Tool.normalUnit(data.goods_unit)
            holder.containerView.tv_price.text = data.unit + " " +  data.price.toString()
        }else{
            // When sub_type is 1, the time is blank and sub_price is shown; otherwise the
            // first-period time and first-period price are shown.
            holder.containerView.tv_time.text = if (data.sub_type == 1) "" else data.sub_first_time.toString() + Tool.subUnit(data.sub_unit)
            holder.containerView.tv_price.text = data.unit + " " +   if (data.sub_type == 1)data.sub_price.toString() else data.sub_first_price.toString()
        }


        // Strikes through the original price so it reads as the pre-discount amount.
        holder.containerView.tv_total_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.containerView.tv_total_price.text = data.unit + " " +    data.original_price.toString()
        holder.containerView.tv_price_des.text = data.unit + " " +    data.price_desc
    }

    init {
        owner.lifecycle.addObserver(this)
        this.mContext = mContext
        this.mView =mView
    }


}

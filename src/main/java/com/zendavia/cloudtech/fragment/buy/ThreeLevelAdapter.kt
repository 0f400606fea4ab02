/*
 * A RecyclerView adapter that binds each GoodBean into a row a user can buy from. The row holds a
 * badge image, name, description, duration text, current price, struck-through original price and
 * price note. Tapping a row's buy button records its position, redraws the list and passes the
 * position and item to the IThreeLevelView. Which duration and price appear depends on goods_type
 * and sub_type.
 */
package com.zendavia.cloudtech.fragment.buy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.item_tab_child.view.*

class ThreeLevelAdapter(var mContext: Context, owner: LifecycleOwner, var mView: IThreeLevelView) : BaseAdapter<GoodBean>(), DefaultLifecycleObserver {

	private var mSelectPosition = 0

	init {
		owner.lifecycle.addObserver(this)
	}

	override fun getLayoutId(): Int {
		return R.layout.item_tab_child
	}

	@SuppressLint("SetTextI18n")
	override fun convert(viewHolder: BaseViewHolder, position: Int, data: GoodBean) {
		val view = viewHolder.containerView

		view.tv_buy.onClick {
			mSelectPosition = position
			notifyDataSetChanged()
			mView.selectData(position,data)
		}

		// The promotion image is cleared when corner_url is empty.
		if(!TextUtils.isEmpty(data.corner_url)){
			Glide.with(mContext).load(data.corner_url).into(view.iv_promotion)
		}else{
			// Rows are recycled, so without this clear a row with no corner_url would keep the
			// badge of the item it showed before.
			Glide.with(mContext).clear(view.iv_promotion)
		}

		view.tv_label.text = data.goods_name
		view.tv_des.text = data.goods_desc
		// A goods_type of 1 shows goods_time with its unit and price. Any other type uses the sub_
		// fields: a sub_type of 1 leaves the time empty and shows sub_price, and other sub_types
		// show sub_first_time and sub_first_price.
		if(data.goods_type == 1){
			view.tv_time.text = data.goods_time.toString() + Tool.normalUnit(data.goods_unit)
			view.tv_price.text = data.unit + " " + data.price
		}else{
			view.tv_time.text = if (data.sub_type == 1) { "" } else { data.sub_first_time + Tool.subUnit(data.sub_unit) }
			view.tv_price.text = data.unit + " " +if (data.sub_type == 1) { data.sub_price } else { data.sub_first_price }
		}

		view.tv_total_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
		view.tv_total_price.text = data.unit + " " + data.original_price

		view.tv_price_des.text = data.unit + " " +data.price_desc

	}

}

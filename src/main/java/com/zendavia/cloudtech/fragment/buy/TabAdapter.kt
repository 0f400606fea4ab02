/*
 * A RecyclerView adapter that draws one tab per ProductBean, showing the name either as an image
 * or as text, with a distinct background for the selected tab. The selection is held in
 * mSelectPosition. It changes either on a row tap, which also reports the position through
 * onClick, or through setSelected when the pager moves.
 */
package com.zendavia.cloudtech.fragment.buy

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.item_tab.view.*

class TabAdapter(var mContext: Context, owner: LifecycleOwner, val onClick:(position: Int)-> Unit) : BaseAdapter<ProductBean>(), DefaultLifecycleObserver {

	private var mSelectPosition = 0

	init {
		owner.lifecycle.addObserver(this)
	}

	override fun getLayoutId(): Int {
		return R.layout.item_tab
	}

	override fun convert(viewHolder: BaseViewHolder, position: Int, data: ProductBean) {
		val view = viewHolder.containerView
		Glide.with(mContext).load(data.corner_url).into(view.iv_promotion)
		Glide.with(mContext).load(data.product_name_url).into(view.iv_name)
		// A product_name_type of 2 shows the image name and 1 shows the text name. Any other value
		// hides both.
		view.iv_name.visibility = if (data.product_name_type ==2) View.VISIBLE else View.GONE
		view.tv_name.visibility = if (data.product_name_type ==1) View.VISIBLE else View.GONE
		view.tv_name.text = data.product_name_txt

		// A tap redraws every row so the old highlight is cleared before the new position is
		// reported.
		view.rl_item.onClick {
			mSelectPosition = position
			notifyDataSetChanged()
			onClick(position)
		}

		if (mSelectPosition == position) {
			// The first tab uses a different selected background from the other tabs.
			if(position==0){
				view.rl_item.setBackgroundResource(R.mipmap.bg_buy_right_tab_select)
			}else{
				view.rl_item.setBackgroundResource(R.mipmap.bg_buy_left_tab_select)
			}

		} else {
			view.rl_item.setBackgroundResource(R.drawable.bg_buy_tab_normal)
		}
	}

	fun setSelected(position: Int) {
		mSelectPosition = position
		notifyDataSetChanged()
	}

}

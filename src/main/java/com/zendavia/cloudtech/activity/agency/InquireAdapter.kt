/*
 * Binds each agency order to a list row, showing its order number, product name, quantity and
 * remark. Tapping a row opens RedeemCodeListActivity for that order's id. The delete and edit
 * icons pass the id, and for edit the remark, to the hosting IApplyAgencyView, which owns the
 * dialogs.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.utils.ViewExtension.onClick

/**
 * <pre>
 * 主要功能: 申请代理查询
 * </pre>
 */

class InquireAdapter(var mContext: Context, owner: LifecycleOwner, val mView: IApplyAgencyView) : BaseAdapter<AgencyFetch>(),
    DefaultLifecycleObserver {

    init {
        // Registers this adapter on the owner's lifecycle; InquireActivity passes itself as the
        // owner.
        owner.lifecycle.addObserver(this) // 记得解除监听
    }


    override fun getLayoutId(): Int {
        return R.layout.item_inquire_layout
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: AgencyFetch) {
        val containerView: View = holder.containerView
        containerView.findViewById<TextView>(R.id.tv_order_num).text = mContext.getString(
            R.string.order_number_format,
            data.order_sn
        )
        containerView.findViewById<TextView>(R.id.tv_product_name).text = data.goods_name
        // The quantity is turned into a string before formatting, so the format resource receives
        // text rather than a number.
        containerView.findViewById<TextView>(R.id.tv_num).text = mContext.getString(
            R.string.goods_number_desc_format,
            data.num.toString()
        )
        // Listeners are set on every bind, so each click acts on the data of the row currently
        // shown.
        containerView.findViewById<RelativeLayout>(R.id.rl_item).onClick {
            RedeemCodeListActivity.launch(mContext, data.id)
        }
        containerView.findViewById<TextView>(R.id.tv_content).text = data.remark

        containerView.findViewById<ImageView>(R.id.iv_delete).onClick {
            mView.deleteOrder(data.id)
        }
        containerView.findViewById<ImageView>(R.id.iv_edit).onClick {
            mView.editRemark(data.id, data.remark)
        }

    }
}

/*
 * Adapter that fills each redeem-code row with an AgencyFetchRedeem's code and status label, and
 * sends copy-icon taps to the view's selectRedeemData. It adds itself as an observer of the
 * supplied lifecycle owner when constructed.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.item_dialog_agency_redeem_code.view.*

class RedeemCodeListAdapter(var mContext: Context, owner: LifecycleOwner, val mView: IApplyAgencyView) : BaseAdapter<AgencyFetchRedeem>(), DefaultLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_dialog_agency_redeem_code
    }

    override fun convert(holder: BaseViewHolder, i: Int, data: AgencyFetchRedeem) {
        holder.containerView.apply {
            tv_name.text = data.code
            // An is_used of 0 clears the label, 1 shows used (已使用) and 2 shows disabled (禁用).
            when (data.is_used) {
                0 -> tv_status.text = ""
                1 -> tv_status.text = "已使用"
                2 -> tv_status.text = "禁用"
            }
            iv_copy.onClick {
                mView.selectRedeemData(data)
            }
        }
    }
}

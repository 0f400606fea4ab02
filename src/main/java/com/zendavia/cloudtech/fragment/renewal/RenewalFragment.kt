/*
 * Loads one product's RenewalDeviceInfo from Tool.getData, lists its devices in DeviceAdapter and
 * shows the number selected in tv_num. The selection lives in the selected flag of each
 * DeviceStateInfo in mInfo.list. The adapter rows toggle that flag, and the renew button reads it.
 */
package com.zendavia.cloudtech.fragment.renewal

import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.fragment_renewal.*
import kotlinx.android.synthetic.main.item_renewal_device.view.*

/**
 * One product's page of the batch renewal: its devices (saved by BatchRenewalActivity under the
 * product id, which arrives as "tag"), tap to select; renewing opens BuyActivity for the selection.
 */
class RenewalFragment : BaseFragment<IPresenter<IView>>() {

    private var mInfo = RenewalDeviceInfo()

    private val mAdapter = DeviceAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_renewal

    override fun initView() {
        // With no arguments or no "tag" entry, the lookup key becomes "0".
        val productId = arguments?.getInt("tag") ?: 0
        // A missing entry, or one of another type, falls back to an empty RenewalDeviceInfo, so
        // the list is empty and the empty toast shows.
        mInfo = Tool.getData(productId.toString()) as? RenewalDeviceInfo ?: RenewalDeviceInfo()
        rv_renewal.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
        rv_renewal.adapter = mAdapter
        // The adapter is given mInfo.list itself, so the flags toggled in rows are the same ones
        // the button filters.
        mAdapter.setData(mInfo.list)
        if (mInfo.list.isEmpty()) showToast(getString(R.string.renewal_device_empty))
        updateNum()
        btn_renewal.onClick {
            // The selected serids are joined with commas for BuyActivity; for example, 12 and 34
            // give "12,34".
            val selected = mInfo.list.filter { it.selected }
            if (selected.isEmpty()) {
                showToast(getString(R.string.please_select_renew_device))
                return@onClick
            }
            // Same sub_status rule as a single device's renewal: 2 when it applies, else 1.
            BuyActivity.launch(
                mContext, selected.joinToString(",") { it.serid.toString() }, 1, mInfo.product_id,
                mInfo.product_name_txt, if (selected.any { it.sub_status == 2 }) 2 else 1
            )
        }
    }

    private fun updateNum() {
        tv_num.text = getString(R.string.renewal_select_num, mInfo.list.count { it.selected }.toString())
    }

    inner class DeviceAdapter : BaseAdapter<DeviceStateInfo>() {
        override fun getLayoutId(): Int = R.layout.item_renewal_device

        override fun convert(holder: BaseViewHolder, position: Int, item: DeviceStateInfo) {
            val view = holder.containerView
            view.tv_name.text = item.server_title ?: item.server_sn
            view.tv_time.text = item.end_time
            view.rl_item.setBackgroundResource(if (item.selected) R.drawable.bg_good_selected else R.drawable.bg_goods_normal)
            view.rl_item.onClick {
                // The flag is flipped on the shared item. The row is then rebound to swap its
                // background, and the count is taken again over the whole list.
                item.selected = !item.selected
                notifyItemChanged(position)
                updateNum()
            }
        }
    }
}

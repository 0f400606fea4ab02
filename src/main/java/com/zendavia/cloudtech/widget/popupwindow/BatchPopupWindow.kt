/*
 * Offers a four-column grid of batch device actions and maps the tapped item's label either to an
 * Activity launch or to a numeric status sent to the onItemClick callback. Tool.isHw() decides
 * which of two item lists backs the grid; the non-HW list has one extra entry. Dispatch matches on
 * the label text, so a label changed in a list must also be changed in the when branches.
 */
package com.zendavia.cloudtech.widget.popupwindow

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.batchreplacedevice.BatchReplaceDeviceActivity
import com.zendavia.cloudtech.activity.mergersplit.MergerSplitActivity
import com.zendavia.cloudtech.activity.renewal.BatchRenewalActivity
import com.zendavia.cloudtech.bean.FunctionBean
import com.zendavia.cloudtech.utils.Tool

import hardware.adapter.FunctionItemAdapter

class BatchPopupWindow(context: Context) : BasePop(context, R.layout.layout_batch_popup_window) {
    private val mContext = context
    var mOnItemClick: onItemClick? = null

    interface onItemClick {
        fun onStatus(status: Int)
    }

    //HW
    private val mHWFunctionItemDatas: ArrayList<FunctionBean> by lazy {
        // Nine entries, built on first access; initViewAndData touches only the list it selects,
        // so the other is never created.
        arrayListOf(
            FunctionBean(R.drawable.ic_renewal, "续费"),
            FunctionBean(R.drawable.ic_restart, "重启"),
            FunctionBean(R.drawable.ic_recovery, "恢复出厂"),
            FunctionBean(R.drawable.ic_authorize, "授权"),
            FunctionBean(R.drawable.ic_hardening, "强化真机"),
            FunctionBean(R.drawable.ic_new, "一键新机"),
            FunctionBean(R.drawable.ic_move, "转移"),
            FunctionBean(R.drawable.ic_split, "拆分/合并"),
            FunctionBean(R.drawable.ic_batch2, "批量换机")
        )
    }
    private val mFunctionItemDatas: ArrayList<FunctionBean> by lazy {
        // Ten entries: the HW list plus the ic_12 entry, whose branch sends status 5. That status
        // is therefore reachable only when Tool.isHw() is false.
        arrayListOf(
            FunctionBean(R.drawable.ic_renewal, "续费"),
            FunctionBean(R.drawable.ic_restart, "重启"),
            FunctionBean(R.drawable.ic_recovery, "恢复出厂"),
            FunctionBean(R.drawable.ic_authorize, "授权"),
            FunctionBean(R.drawable.ic_12, "开启管理权限"),
            FunctionBean(R.drawable.ic_hardening, "强化真机"),
            FunctionBean(R.drawable.ic_new, "一键新机"),
            FunctionBean(R.drawable.ic_move, "转移"),
            FunctionBean(R.drawable.ic_split, "拆分/合并"),
            FunctionBean(R.drawable.ic_batch2, "批量换机")
        )
    }

    init {
        initViewAndData()
    }


    private fun initViewAndData() {
        val rv = findView(R.id.rv) as RecyclerView
        // With four columns, nine items fill rows of 4, 4 and 1, and ten items fill rows of 4, 4
        // and 2.
        rv.layoutManager = GridLayoutManager(mContext, 4)
        val funçAdapter = FunctionItemAdapter(if (Tool.isHw()) mHWFunctionItemDatas else mFunctionItemDatas)
        // No branch dismisses the popup, and a label with no matching branch does nothing.
        funçAdapter.setOnItemClickListener { _, _, i ->
            when (funçAdapter.getItem(i)?.bottomStr) {
                "续费" -> {
                    // The ic_renewal, ic_split and ic_batch2 entries open their screens directly
                    // and never reach mOnItemClick.
                    BatchRenewalActivity.launch(mContext)
                }
                "重启" -> {
                    // The status codes sent across the branches are 1, 2, 5, 6, 7, 8, 3 and 12, so
                    // receivers must not assume a contiguous range.
                    mOnItemClick?.onStatus(1)
                }
                "恢复出厂" -> {
                    mOnItemClick?.onStatus(2)
                }
                "开启管理权限" -> {
                    mOnItemClick?.onStatus(5)
                }
                "强化真机" -> {
                    mOnItemClick?.onStatus(6)
                }
                "授权" -> {
                    mOnItemClick?.onStatus(7)
                }
                "一键新机" -> {
                    mOnItemClick?.onStatus(8)
                }
                "文件上传" -> {
                    mOnItemClick?.onStatus(3)
                }
                "拆分/合并" -> {
                    MergerSplitActivity.launch(mContext)
                }
                "转移" -> {
                    mOnItemClick?.onStatus(12)
                }
                "批量换机" -> {
                    BatchReplaceDeviceActivity.launch(mContext)
                }
            }
        }
        rv.adapter = funçAdapter
    }

    fun setonItemClick(onItemClick: onItemClick?) {
        this.mOnItemClick = onItemClick
    }

    fun showDialog(tvSelect: View?) {
        // Unlike GroupPopupWindow.showDialog, this neither dims the host window nor reloads any
        // data.
        showAsDropDown(tvSelect)
    }

}

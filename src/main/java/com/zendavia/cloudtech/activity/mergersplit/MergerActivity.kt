/*
 * Merges chosen devices into a main device. It is started through launch with a title, the main
 * device's serial and a device list. initView removes the main device from that list and shows the
 * remaining devices. The list adapter reports each selection change through selectDevice, which
 * keeps mSelectList up to date. The confirm button first asks the presenter for merge details.
 * onMergerSplitContent then shows them in a dialog, and the dialog's ensure button sends the
 * actual merge request. onSuccess shows a toast, clears the cached lists and closes the screen.
 */
package com.zendavia.cloudtech.activity.mergersplit

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.SplitBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.MergerSplitDialog

import kotlin.LazyThreadSafetyMode

import com.gyf.immersionbar.ImmersionBar

import toast.ToastUtils

class MergerActivity : BaseActivity<MergerSplitPresenter>(), IMergerSplitView {


    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_MAIN_SN = "key_main_sn"
        private const val KEY_MORE_LIST = "key_more_list"
        fun launch(
            context: Context,
            title: String,
            mainSn: String,
            list: ArrayList<DeviceStateInfo>
        ) {
            val intent = Intent(context, MergerActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_MAIN_SN, mainSn)
            // initView reads this list back with getParcelableArrayListExtra.
            intent.putExtra(KEY_MORE_LIST, list)
            context.startActivity(intent)
        }
    }

    private var mTitle: String = ""
    private var mMainSn: String = ""

    /**
     * mList holds every device passed in, mAllSelectList holds the devices that can be merged
     * (every device except the main one), and mSelectList holds those the user has picked.
     */
    private var mList: ArrayList<DeviceStateInfo> = arrayListOf()
    private var mAllSelectList: ArrayList<DeviceStateInfo> = arrayListOf()
    private var mSelectList: ArrayList<DeviceStateInfo> = arrayListOf()


    override fun getLayoutId(): Int {
        return R.layout.activity_merger
    }

    private var mMoreListAdapter: MergerSplitListAdapter? = null

    /**
     * Selects every candidate; it never clears a selection. mSelectList is replaced rather than
     * added to, so repeated taps do not create duplicates.
     */
    private fun allSelect() {
        for (item in mAllSelectList) {
            item.selected = true
        }
        mSelectList.clear()
        mSelectList.addAll(mAllSelectList)
        mMoreListAdapter?.notifyDataSetChanged()
    }

    // Merges the selected devices into the main device
    private fun mergerTime() {
        // With nothing selected, no request is sent.
        if (mSelectList.size == 0) return
        val str = StringBuffer()
        for (item in mSelectList) {
            // Each serial is followed by a comma, and the last comma is then cut off. For example,
            // devices A and B give "A,B".
            str.append("${item.server_sn},")
        }
        val strMore = if (str.isNotEmpty()) {
            str.substring(0, str.length - 1)
        } else {
            ""
        }
        mPresenter?.userServerMerge(strMore, mMainSn)
    }

    // Requests the merge details shown in the confirmation dialog
    private fun mergerTimeStr() {
        // Uses the same serial string as mergerTime, but asks for the merge details rather than
        // performing the merge.
        if (mSelectList.size == 0) return
        val str = StringBuffer()
        for (item in mSelectList) {
            str.append("${item.server_sn},")
        }
        val strMore = if (str.isNotEmpty()) {
            str.substring(0, str.length - 1)
        } else {
            ""
        }
        mPresenter?.getUserServerMergeTips(strMore, mMainSn)
    }

    /**
     * The dialog is created the first time it is used; initView already uses it when it sets the
     * ensure listener.
     */
    private val mMergeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MergerSplitDialog(this@MergerActivity)
    }

    private fun showMergeDialog(bean: SplitBean) {
        // commission_rate is a fraction, multiplied by 100 and cut to a whole number. For example,
        // 0.155 becomes 15.5, then 15, shown as "15%".
        val proportion = "${(bean.commission_rate * 100).toInt()}%"
        val contentTip = getString(R.string.merge_content, proportion)
        val leftTip = getString(R.string.service_charge_split, "${(bean.commission_rate * 100).toInt()}%")
        val commissionTimeTip = getString(R.string.all_select_device_time, Tool.getTime(bean.total_left_time))
        val endDateTip = getString(R.string.select_device_end_time,bean.end_time)
        val mergeTip = getString(R.string.ensure_merge)
        // The commission value is formatted with Tool.getTime, the same formatter used for the
        // remaining time.
        val expendAmount = getString(R.string.merger_tip,Tool.getTime(bean.commission))

        mMergeDialog.showDialog(
            supportFragmentManager,
            contentTip,
            leftTip,
            commissionTimeTip,
            endDateTip,
            mergeTip,
            expendAmount,
            "merge"
        )
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.bg_main_color).init()
    }

    override fun initView() {
        initImmersionBar()
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(getString(R.string.merger_title))
        findViewById<AppTitleBar>(R.id.title_bar).setEndContent(getString(R.string.split_all_select))
        findViewById<AppTitleBar>(R.id.title_bar).setOnBackClickListener { finish() }
        findViewById<AppTitleBar>(R.id.title_bar).setOnEndClickListener { allSelect() }

        // getStringExtra returns null when the extra is missing, and toString then gives the text
        // "null" rather than an empty string.
        mTitle = intent.getStringExtra(KEY_TITLE).toString()
        mMainSn = intent.getStringExtra(KEY_MAIN_SN).toString()
        // The list extra must be present: a null value fails this cast to a non-null ArrayList and
        // throws.
        mList = intent.getParcelableArrayListExtra<DeviceStateInfo>(KEY_MORE_LIST) as ArrayList<DeviceStateInfo>

        findViewById<TextView>(R.id.tv_label).text = mTitle
        mMoreListAdapter = MergerSplitListAdapter(this, this, this)
        val ll = LinearLayoutManager(this)
        ll.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_more).layoutManager = ll
        findViewById<RecyclerView>(R.id.rv_more).adapter = mMoreListAdapter
        val tempList = arrayListOf<DeviceStateInfo>()
        for (item in mList) {
            // Devices are compared by serial number, so every entry whose serial matches the main
            // device is left out.
            if (item.server_sn != mMainSn) {
                tempList.add(item)
            }
        }
        mAllSelectList.clear()
        mAllSelectList.addAll(tempList)
        // allSelect later changes the selected flag on these same item objects and then refreshes
        // the adapter.
        mMoreListAdapter?.setData(mAllSelectList)

        // The empty-state text is shown only when no device other than the main one remains.
        findViewById<TextView>(R.id.tv_content).visibility = if (tempList.size == 0) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_ensure_merge).onClick {
            // Tapping confirm only asks for the details; nothing is merged until the dialog's
            // ensure button is pressed.
            mergerTimeStr()
        }

        mMergeDialog.setOnEnsureListener(object :MergerSplitDialog.onEnsureListener{
            override fun onEnsure() {
                mergerTime()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is cleaned up after the activity's own teardown.
        mMergeDialog.onDestroy()
    }

    /**
     * The position argument is ignored; only the details are shown.
     */
    override fun onMergerSplitContent(position: Int, info: SplitBean) {
        showMergeDialog(info)
    }

    /**
     * Expects info.selected to be set already by the caller. add does not check for duplicates,
     * and remove takes out only the first equal entry.
     */
    override fun selectDevice(info: DeviceStateInfo) {
        if (info.selected) {
            mSelectList.add(info)
        } else {
            mSelectList.remove(info)
        }
    }

    /**
     * The msg argument is ignored, and the fixed merge-success string is shown instead.
     */
    override fun onSuccess(msg: String) {
        ToastUtils.d(getString(R.string.merger_success))
        // Cached lists are cleared before the screen closes.
        Tool.clearListsData()
        finish()
    }

    /**
     * These callbacks are left empty because this screen uses only the merge callbacks.
     */
    override fun callbackList(list: List<ProductBean>) {
    }

    override fun userServerGroup(list: List<GroupDeviceBean>) {
    }

    override fun callBackDeviceList(list: List<GroupDeviceBean>?) {
    }


}

/*
 * Drives a screen for merging and splitting devices, with one product tab and one pager page per
 * product, inside a user-chosen group. On each resume the presenter loads the user's groups, then
 * the products; `callbackList` rebuilds the tabs and pages for the first group. Selections are
 * kept per product in `Tool.mMergerSplitLists`, indexed by `mProductPosition`, and fed by
 * `selectDevice(info)` and `allSelect`. Splitting takes two steps: a tips request whose reply
 * opens a confirm dialog, then the actual split request. Merging needs exactly one selected device
 * and hands off to `MergerActivity`.
 */
package com.zendavia.cloudtech.activity.mergersplit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.SplitBean
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.widget.dialog.MergerSplitDialog
import com.zendavia.cloudtech.widget.group.GroupPopupWindow
import kotlinx.android.synthetic.main.activity_merge_split.*
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class MergerSplitActivity : BaseActivity<MergerSplitPresenter>(), IMergerSplitView {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MergerSplitActivity::class.java))
        }
    }

    /**
     * Rebuilt in every `callbackList`, so it always wraps the current `mFragmentList`.
     */
    private var mFragmentAdapter: PagerAdapter? = null

    private var mTabAdapter: ProductTabAdapter? = null

    var tabList: MutableList<ProductBean> = ArrayList()

    /**
     * Index of the shown product, used at once for `tabList`, the pager's current item and the
     * per-product lists in `Tool`.
     */
    private var mProductPosition = 0

    /**
     * Stays 0 when the user has no groups.
     */
    private var mCurrentGroupId = 0

    private var mGroupPopupWindow: GroupPopupWindow? = null

    /**
     * Created on first access, which `initListener` makes during `initView`, so the ensure
     * listener is set before any split reply can arrive.
     */
    private val mSplitDialog by lazy {
        MergerSplitDialog(this@MergerSplitActivity)
    }

    private var mProductName: String = ""

    private var mFragmentList: ArrayList<MergerSplitFragment> = arrayListOf()


    override fun getLayoutId(): Int {
        return R.layout.activity_merge_split
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.white).init()
    }

    override fun initView() {
        initImmersionBar()
        title_bar.setTitle(getString(R.string.set_merger_split))
        title_bar.setEndContent(getString(R.string.global_select_text_all))
        title_bar.setOnBackClickListener { finish() }
        title_bar.setOnEndClickListener { allSelect() }
        swipe_refresh?.setOnRefreshListener {
            // Refresh turns itself off after 1000 ms even if no reply comes; `callbackList` also
            // turns it off.
            swipe_refresh?.isRefreshing = true
            //延迟1秒后关闭刷新
            swipe_refresh?.postDelayed({
                swipe_refresh?.isRefreshing = false
            }, 1000)
            updateData()
        }
        mGroupPopupWindow = GroupPopupWindow(this@MergerSplitActivity)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Tab click: clears every selection before switching pages without animation, so no device
        // stays selected across products.
        mTabAdapter = ProductTabAdapter(mContext, this@MergerSplitActivity) { position: Int, name: String ->
            mProductPosition = position
            mProductName = name
            Tool.clearListsData()
            vp_content.setCurrentItem(position, false)
            updateData()
        }
        rv_label.layoutManager = manager
        rv_label.adapter = mTabAdapter
        // Swiping is disabled so the page only changes through tab clicks, keeping
        // `vp_content.currentItem` equal to `mProductPosition`.
        vp_content.isUserInputEnabled = false
        initListener()
    }


    override fun userServerGroup(list: List<GroupDeviceBean>) {
        AppDataManager.getInstance().getGroupList().clear()
        AppDataManager.getInstance().getGroupList().addAll(list)
        // With groups [("Home", 3 devices), …] the first group is picked and shown as "Home(3)";
        // an empty list gives id 0 and a blank name.
        mCurrentGroupId = if (list.size > 0) list[0].group_id else 0
        tv_name.text = if (list.size > 0) list[0].group_title + "(" + list[0].list.size + ")" else ""
        // Products are requested only after a group id is known, because `callbackList` bakes that
        // id into each page's arguments.
        mPresenter?.getRelatedProduct()
    }

    override fun callBackDeviceList(list: List<GroupDeviceBean>?) {
    }

    override fun callbackList(list: List<ProductBean>) {
        swipe_refresh?.isRefreshing = false
        mFragmentList.clear()
        tabList.clear()
        tabList.addAll(list)
        mProductName = if (list.size > 0) list[0].product_name_txt else ""
        // One fragment per product, each told its tab index, product id and the current group id.
        for (i in tabList.indices step 1) {
            val fragment = MergerSplitFragment()
            val bundle = Bundle()
            bundle.putInt("tag", i)
            bundle.putInt("key_id", tabList[i].id)
            bundle.putInt("key_group_id", mCurrentGroupId)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        // Sized with the product count before any selection is added at a product index.
        Tool.initLists(list.size)
        mTabAdapter?.setData(tabList)
        mFragmentAdapter = PagerAdapter(this@MergerSplitActivity, mFragmentList)
        // A new product list always brings the view back to the first tab.
        mProductPosition = 0
        mTabAdapter?.setSelected(0)
        vp_content.adapter = mFragmentAdapter
        // ViewPager2 rejects 0 as an offscreen limit, so an empty product list still sets 1;
        // otherwise every prebuilt page is kept created.
        vp_content.offscreenPageLimit = mFragmentList.size.coerceAtLeast(1)
    }

    private fun updateData() {
        // Before products arrive, or when there are none, there is nothing to reload.
        if (mFragmentList.isEmpty()) return
        val fragment = mFragmentAdapter?.getFragment(vp_content.currentItem)
        fragment?.updateData(mCurrentGroupId, tabList[mProductPosition].id)
    }

    override fun onResume() {
        super.onResume()
        // Reloads groups and products on every return to this screen, which also resets the tab to
        // 0.
        mPresenter?.getUserServerGroup()
    }

    private fun initListener() {
        with(ViewExtension) {
            ll_device.onClick {
                if (mGroupPopupWindow != null && !mGroupPopupWindow?.isShowing!!) {
                    mGroupPopupWindow?.showAccredit(false)
                    mGroupPopupWindow?.showDialog(ll_device, 0, 0)
                }
            }
        }
        mGroupPopupWindow?.setonItemClick(object : GroupPopupWindow.OnItemClick {
            override fun onStatus(accredit: Int, id: Int, title: String) {
                // A new group clears all selections and reloads only the current page with the new
                // id.
                mCurrentGroupId = id
                tv_name.text = title
                Tool.clearListsData()
                updateData()
            }
        })
        mGroupPopupWindow?.setOnDismissListener {
            mGroupPopupWindow?.setWindowAlpha(1f)
        }
        mSplitDialog.setOnEnsureListener(object : MergerSplitDialog.onEnsureListener {
            override fun onEnsure() {
                splitTime()
            }

        })
        with(ViewExtension) {
            tv_split.onClick {
                splitTimeStr()
            }
        }

        with(ViewExtension) {
            tv_merge.onClick {
                selectDevice()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mGroupPopupWindow?.dismiss()
        mGroupPopupWindow = null
        mSplitDialog.onDestroy()
        // Releases the shared per-product lists that `Tool.initLists` set up.
        Tool.destroyList()
    }

    /**
     * Reached after a split or merge request succeeds; selections are cleared so the reloaded page
     * starts unselected.
     */
    override fun onSuccess(msg: String) {
        ToastUtils.d(getString(R.string.merge_success))
        Tool.clearListsData()
        updateData()
    }

    override fun onMergerSplitContent(tag: Int, info: SplitBean) {
        // Only the reply tagged 2 opens the split confirm dialog; other tags are ignored here.
        if (tag == 2) {
            showSplitDialog(info)
        }
    }

    /**
     * Called when a device's selected state flips; it adds the device to the current product's
     * list or removes it by equality.
     */
    override fun selectDevice(info: DeviceStateInfo) {
        val sn = info.server_sn
        if (info.selected) {
            Tool.mMergerSplitLists[mProductPosition].add(info)
        } else {
            Tool.mMergerSplitLists[mProductPosition].remove(info)
        }
    }

    /**
     * After the fragment selects everything, the product's list is replaced with the fragment's
     * `getMoreList()`.
     */
    private fun allSelect() {
        if (mFragmentList.isEmpty()) return
        val fragment = mFragmentAdapter?.getFragment(vp_content.currentItem)
        fragment?.allSelectData()
        Tool.mMergerSplitLists[mProductPosition].clear()
        Tool.mMergerSplitLists[mProductPosition].addAll(fragment?.getMoreList()!!)
    }

    /**
     * 合并操作
     */
    private fun selectDevice() {
        val lists = Tool.mMergerSplitLists[mProductPosition]
        // Merge needs exactly one device: none and more than one each show their own hint.
        if (lists.size == 0) {
            ToastUtils.d(getString(R.string.hint_merge1))
            return
        }
        if (lists.size > 1) {
            ToastUtils.d(getString(R.string.hint_merge2))
            return
        }
        val sn = lists[0].server_sn.toString()
        val newList = ArrayList<DeviceStateInfo>()
        val fragment = mFragmentAdapter?.getFragment(vp_content.currentItem)
        // The whole `getMoreList()` of the current page goes along with the chosen serial.
        newList.addAll(fragment?.getMoreList()!!)
        MergerActivity.launch(this, mProductName, sn, newList)
    }

    /**
     * 拆分弹窗
     */
    private fun showSplitDialog(bean: SplitBean) {
        // Rate is a fraction shown as whole percent, truncated: 0.05 → 5 → "5%", 0.125 → 12.
        val rate = (bean.commission_rate * 100).toInt()
        val title = getString(R.string.split_content)
        val content = getString(R.string.split_tip1, rate.toString() + "%")
        val total = getString(R.string.total_time, Tool.getTime(bean.total_left_time))
        val time = getString(R.string.split_end_time, bean.end_time)
        val confirm = getString(R.string.ensure_split)
        mSplitDialog.showDialog(supportFragmentManager, title, content, total, time, confirm, "", "split")
    }

    /**
     * 拆分操作
     */
    private fun splitTime() {
        val lists = Tool.mMergerSplitLists[mProductPosition]
        val stringBuffer = StringBuffer()
        for (i in lists.indices) {
            // Serials ["A1", "B2"] build "A1,B2," and the trailing comma is cut off below, giving
            // "A1,B2".
            stringBuffer.append(lists[i].server_sn + ",")
        }
        var sn = ""
        if (stringBuffer.isNotEmpty()) {
            sn = stringBuffer.substring(0, stringBuffer.length - 1)
        }
        mPresenter?.userServerAverage(sn)
    }

    private fun splitTimeStr() {
        val lists = Tool.mMergerSplitLists[mProductPosition]
        // A split needs at least two selected devices before tips are asked for.
        if (lists.size < 2) {
            ToastUtils.d(getString(R.string.hint_split))
            return
        }
        val stringBuffer = StringBuffer()
        for (i in lists.indices) {
            stringBuffer.append(lists[i].server_sn + ",")
        }
        var sn = ""
        if (stringBuffer.isNotEmpty()) {
            sn = stringBuffer.substring(0, stringBuffer.length - 1)
        }
        mPresenter?.getUserServerAverageTips(sn)
    }

    /**
     * Hands out the prebuilt fragments instead of creating new ones, so `getFragment` returns the
     * same instance that the pager shows.
     */
    class PagerAdapter(activity: FragmentActivity, private val fragments: List<MergerSplitFragment>) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): MergerSplitFragment {
            return fragments[position]
        }

        fun getFragment(position: Int): MergerSplitFragment {
            return fragments[position]
        }
    }


}

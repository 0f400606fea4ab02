/*
 * Shows a tabbed renewal screen with one tab and one RenewalFragment for each product name. On
 * every resume and on pull-to-refresh it asks BatchRenewalPresenter for the user's server groups.
 * The userServerGroup callback flattens the devices of every group, sorts them by id and groups
 * them by product name. It then rebuilds the tab titles, fragments and pager adapter from scratch.
 * Each fragment gets only the product id in its arguments, and the grouped record is passed to
 * Tool.saveData keyed by that id. updateTabStatue restyles the tab backgrounds whenever the page
 * changes.
 */
package com.zendavia.cloudtech.activity.renewal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.fragment.buy.BuyTabPageAdapter
import com.zendavia.cloudtech.fragment.renewal.RenewalFragment
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.VoiceViewPager
import com.google.android.material.tabs.TabLayout

import com.gyf.immersionbar.ImmersionBar

class BatchRenewalActivity : BaseActivity<BatchRenewalPresenter>(), IBatchRenewalView {

    /**
     * mFragmentList, mDataList and tabTitle are kept parallel, so index i in each refers to the
     * same product group.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mDataList = mutableListOf<RenewalDeviceInfo>()
    private val tabTitle = ArrayList<String>()
    private var mRenewalInfo: RenewalDeviceInfo? = null

    companion object {
        const val TAG = "BatchRenewalActivity"

        fun launch(context: Context) {
            context.startActivity(Intent(context, BatchRenewalActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_batch_renewal

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.transparent)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        findViewById<AppTitleBar>(R.id.appTitleBar).setTitle(getString(R.string.renewal_select_phone))
        findViewById<AppTitleBar>(R.id.appTitleBar).setOnBackClickListener { finish() }
        initListener()
    }

    /**
     * Refetches on every resume, so each reply replaces all tabs built before it.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.getUserServerGroup()
    }

    /**
     * Inflates the custom tab view and shows tabTitle[i], so i must be a valid index into
     * tabTitle.
     */
    private fun getTabView(i: Int): View {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.item_renewal_tab, null) as RelativeLayout
        val text: TextView = v.findViewById<TextView>(R.id.tv_text)
        text.setText(tabTitle[i])
        return v
    }

    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setColorSchemeColors(
            Color.parseColor("#FFE600"),
            Color.BLACK,
            Color.GREEN,
            Color.RED
        )
        // The spinner is cleared by a fixed 6000 ms timer rather than by the response, because
        // userServerGroup never resets it.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = true
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.postDelayed({
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
            }, 6000)
            mPresenter?.getUserServerGroup()
        }
        findViewById<VoiceViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateTabStatue(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * Example with three tabs and position 1: tab 1 gets ic_center_select, tab 0 gets
     * bg_tab_unselect as the one before the selection, and tab 2 gets bg_tab_unselect as the last
     * tab. With a single tab, position 0 takes the bg_svip_select branch first. Tabs that have no
     * custom view are skipped.
     */
    private fun updateTabStatue(position: Int) {
        for (i in tabTitle.indices) {
            val itemView = findViewById<TabLayout>(R.id.vip_tab).getTabAt(i)?.customView
            val selected = i == position
            if (itemView == null) {
                continue
            }
            val layout: RelativeLayout = itemView.findViewById(R.id.tab_root_layout)
            if (selected) {
                if (position == 0) {
                    layout.setBackgroundResource(R.mipmap.bg_svip_select)
                } else if (position == tabTitle.size - 1) {
                    layout.setBackgroundResource(R.mipmap.bg_vip_select)
                } else {
                    layout.setBackgroundResource(R.mipmap.ic_center_select)
                }
            } else {
                if (i == tabTitle.size - 1) {
                    layout.setBackgroundResource(R.drawable.bg_tab_unselect)
                } else if (i == position - 1) {
                    layout.setBackgroundResource(R.drawable.bg_tab_unselect)
                } else {
                    layout.setBackgroundResource(R.mipmap.ic_center_un_select)
                }
            }
        }
    }

    /**
     * All three lists are cleared first. On a null or empty reply they stay empty, but the adapter
     * and tabs from the previous load are not replaced.
     */
    override fun userServerGroup(userServerGroup: MutableList<GroupDeviceBean>?) {
        mDataList.clear()
        mFragmentList.clear()
        tabTitle.clear()
        if (userServerGroup != null && userServerGroup.size > 0) {
            val list = ArrayList<DeviceStateInfo>()
            for (groupDeviceBean in userServerGroup) {
                list.addAll(groupDeviceBean.list)
            }
            // Sorting before grouping keeps each group in id order. Because groupBy keeps
            // first-seen key order, tabs are ordered by the lowest device id under each product
            // name.
            list.sortBy { it.id }
            mDataList.addAll(groupDeviceStateInfo(list))
            for (item in mDataList) {
                tabTitle.add(item.product_name_txt)
                val fragment = RenewalFragment()
                val bundle = Bundle()
                bundle.putInt("tag", item.product_id)
                // Keyed by the product id as a string, so two product names that share an id
                // overwrite each other's saved record.
                Tool.saveData(item.product_id.toString(), item)
                fragment.arguments = bundle
                mFragmentList.add(fragment)
            }

            findViewById<VoiceViewPager>(R.id.viewPager).adapter =
                BuyTabPageAdapter(supportFragmentManager, mFragmentList, tabTitle)
            // Setting the limit to the tab count keeps every fragment alive instead of recreating
            // it on swipe.
            findViewById<VoiceViewPager>(R.id.viewPager).offscreenPageLimit = tabTitle.size
            findViewById<TabLayout>(R.id.vip_tab).setSelectedTabIndicatorHeight(0)
            // setupWithViewPager rebuilds the tabs from the adapter titles, so the custom views
            // must be attached after it.
            findViewById<TabLayout>(R.id.vip_tab).setupWithViewPager(findViewById<VoiceViewPager>(R.id.viewPager))
            for (i in tabTitle.indices) {
                findViewById<TabLayout>(R.id.vip_tab).getTabAt(i)?.customView = getTabView(i)
            }
            // Styles tab 0 explicitly, because onPageSelected may not fire when the pager is
            // already on page 0.
            findViewById<TabLayout>(R.id.vip_tab).getTabAt(0)?.select()
            updateTabStatue(0)
        }
    }

    /**
     * Groups devices by product_name_txt. product_id comes from the group's first device (the
     * fallback 0 cannot occur, since groupBy never yields an empty group), and next_renew_count is
     * the largest op_status in the group; for example, op_status values 1, 3 and 2 under one name
     * give 3.
     */
    fun groupDeviceStateInfo(list: List<DeviceStateInfo>): MutableList<RenewalDeviceInfo> {
        return list.groupBy {
            it.product_name_txt
        }.map { entry ->
            RenewalDeviceInfo(
                product_id = entry.value.firstOrNull()?.product_id ?: 0,
                product_name_txt = entry.key,
                next_renew_count = entry.value.maxByOrNull { it.op_status }?.op_status ?: 0,
                list = entry.value.toMutableList()
            )
        }.toMutableList()
    }
}

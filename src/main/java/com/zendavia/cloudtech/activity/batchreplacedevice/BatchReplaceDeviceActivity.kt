/*
 * Shows a "batch replace device" screen with one tab per related product, each tab backed by its
 * own ReplaceDeviceFragment. When the view is set up, the activity asks the presenter for the
 * product list. The presenter returns the list through callbackList, which builds the tab titles
 * and fragments, attaches them to the ViewPager and the TabLayout, and puts a custom view on each
 * tab. From then on, every page selection restyles all tab backgrounds through updateTabStatue.
 */
package com.zendavia.cloudtech.activity.batchreplacedevice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.fragment.buy.BuyTabPageAdapter
import com.zendavia.cloudtech.fragment.replacedevice.ReplaceDeviceFragment
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.VoiceViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_batch_replace_device.*

class BatchReplaceDeviceActivity : BaseActivity<BatchReplaceDevicePresenter>(),
    IBatchReplaceDeviceView {

    // Both lists run in parallel, so title i goes with fragment i; they are only ever added to,
    // never cleared.
    private var tabTitle: ArrayList<String> = arrayListOf()
    private var mFragmentList: ArrayList<Fragment> = arrayListOf()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BatchReplaceDeviceActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_replace_device
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.white).init()
    }

    override fun initView() {
        initImmersionBar()
        appTitleBar.setTitle("批量换机")
        appTitleBar.setOnBackClickListener { finish() }

        // Only onPageSelected does anything; it keeps the tab backgrounds in step with swipes as
        // well as with taps.
        viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {


            }

            override fun onPageSelected(position: Int) {
                updateTabStatue(position)
            }
        })
        // The result arrives later through callbackList; nothing is shown in the pager until then.
        mPresenter?.getRelatedProduct()
    }


    // Reads tabTitle[i], so i must be below tabTitle.size; the view is inflated with no parent
    // because the TabLayout takes it as a custom view.
    private fun getTabView(i: Int): View {
        val v: View =
            LayoutInflater.from(mContext).inflate(R.layout.layout_buy_tab_item_layout, null) as RelativeLayout
        v.findViewById<TextView>(R.id.tv_tab).text = tabTitle[i]
        return v
    }

    // Edge-aware backgrounds: a selected first tab gets the left image, a selected last tab the
    // right one, and any other selected tab the middle one. Among unselected tabs, the last tab
    // and the one just left of the selection get buy_right_bg_select, and the rest get the plain
    // one. Example with 3 tabs and position 1: tab 0 is just left of it, so it gets
    // buy_right_bg_select; tab 1 gets comm_tab_select_bg_bg; tab 2 is last, so it gets
    // buy_right_bg_select.
    private fun updateTabStatue(position: Int) {
        for (fa in 0 until tabTitle.size) {
            val customView = vip_tab.getTabAt(fa)?.customView
            val isSelected = fa == position
            customView?.let {
                val rlTextTab: RelativeLayout = it.findViewById(R.id.rl_text_tab)

                if (isSelected) {
                    if (position == 0) {
                        rlTextTab.setBackgroundResource(R.mipmap.buy_left_select)
                    } else {
                        if (position == tabTitle.size - 1) {
                            rlTextTab.setBackgroundResource(R.mipmap.buy_right_select)
                        } else {
                            rlTextTab.setBackgroundResource(R.mipmap.comm_tab_select_bg_bg)
                        }
                    }
                } else {
                    if (fa == tabTitle.size - 1) {
                        rlTextTab.setBackgroundResource(R.drawable.buy_right_bg_select)
                    } else if (fa == position - 1) {
                        rlTextTab.setBackgroundResource(R.drawable.buy_right_bg_select)
                    } else {
                        rlTextTab.setBackgroundResource(R.mipmap.comm_un_select_bg)
                    }

                }
            }
        }
    }

    // Each product's id is passed to its fragment under both "tag" and "key_id".
    override fun callbackList(list: List<ProductBean>) {
        for (data in list) {
            tabTitle.add(data.product_name_txt)
            val fragment = ReplaceDeviceFragment()
            val bundle = Bundle()
            bundle.putInt("tag", data.id)
            bundle.putInt("key_id", data.id)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }

        viewPager.adapter = BuyTabPageAdapter(supportFragmentManager, mFragmentList, tabTitle)
        // Keeps every product page alive, so switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = tabTitle.size
        vip_tab.setSelectedTabIndicatorHeight(0)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to be
        // set after it.
        vip_tab.setupWithViewPager(viewPager)
        for (i in 0 until tabTitle.size) {
            vip_tab.getTabAt(i)?.customView = getTabView(i)
        }
        vip_tab.getTabAt(0)?.select()
        // Styles the first tab directly rather than relying on a page-change event for the page
        // already shown.
        updateTabStatue(0)
    }


    override fun callBackStatus(status: Int, msg: String) {

    }
}

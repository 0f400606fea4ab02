/*
 * Shows a swipe-to-refresh pager of products: initView asks the presenter for products, and the
 * presenter answers through callbackList, which rebuilds one MemberFragment page and one custom
 * tab per product. Tab titles, the product list and the page list are cleared and refilled
 * together on each answer, so index i means the same product in all three. Page selection, by
 * swipe or by tapping a tab, goes through the pager listener into updateTabStatue, which repaints
 * the background of every tab.
 */
package com.zendavia.cloudtech.fragment.buy

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.fragment.member.MemberFragment
import kotlinx.android.synthetic.main.fragment_buy.*

class BuyFragment : BaseFragment<BuyPresenter>(), IBuyView {

    // Kept index-aligned with tabList and mFragmentList; all three are refilled in callbackList.
    private var tabTitle = arrayListOf<String>()
    var tabList: MutableList<ProductBean> = mutableListOf()
    private var mFragmentList = arrayListOf<Fragment>()

    override fun initView() {
        mPresenter?.getProductList()
        initListener()
    }

    private fun initListener() {
        swipe_refresh?.setColorSchemeColors(Color.parseColor("#FFE600"),Color.BLACK, Color.GREEN, Color.RED);
        swipe_refresh?.setOnRefreshListener {
            swipe_refresh?.isRefreshing = true
            // If no list arrives, for example because the response has no data and callbackList is
            // never called, this still hides the spinner after 6000 ms.
            swipe_refresh?.postDelayed({
                swipe_refresh?.isRefreshing = false
            }, 6000)
            mPresenter?.getProductList()
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTabStatue(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    // Called by BuyPresenter with the response data. With an empty list both index ranges are
    // empty, getTabAt(0) returns null and updateTabStatue(0) loops over nothing, so the pager just
    // gets an adapter with zero pages.
    override fun callbackList(list: List<ProductBean>) {
        swipe_refresh?.isRefreshing = false
        tabTitle.clear()
        mFragmentList.clear()
        for (result in list) {
            tabTitle.add(result.product_name_txt)

        }
        tabList.clear()
        tabList.addAll(list)
        (0..(tabList.size - 1)).forEach {
            // Each page gets its index under "tag" and the product id under "key_title", plus the
            // image url and the description.
            var fragment = MemberFragment()
            var b = Bundle()
            b.putInt("tag", it)
            b.putInt("key_title", tabList[it].id)
            b.putString("key_url", tabList[it].image_url)
            b.putString("key_des", tabList[it].product_desc)
            fragment.arguments = b
            mFragmentList.add(fragment)
        }

        // A new adapter replaces the old one on every refresh, so the pages come from the fresh
        // fragment list.
        viewPager.adapter = BuyTabPageAdapter(activity?.supportFragmentManager, mFragmentList, tabTitle)
        // The limit equals the page count, so every page stays alive off screen.
        viewPager.offscreenPageLimit = tabTitle.size
        vip_tab.setSelectedTabIndicatorHeight(0)
        // setupWithViewPager builds the tabs from the adapter's page titles, which is why the
        // custom views are attached only after this call.
        vip_tab.setupWithViewPager(viewPager)
        (0..(tabList.size - 1)).forEach {
            val tabAt = vip_tab.getTabAt(it)
            tabAt?.customView = getTabView(it)
        }
        val tabAt = vip_tab.getTabAt(0)
        tabAt?.select()
        // Painting directly does not rely on onPageSelected firing when the pager is already on
        // page 0.
        updateTabStatue(0)
    }

    // The selected tab uses order_viewpager_bg when it is first, vip_viewpager_bg when it is last
    // and yellow otherwise. An unselected tab uses order_viewpager_common if it is last or sits
    // just left of the selected tab, and txt_lihgt_color otherwise. With 3 tabs and position 1,
    // tab 0 equals position - 1 and gets common, tab 1 gets yellow, and tab 2 is last and gets
    // common.
    private fun updateTabStatue(position: Int) {
        val tabData = tabTitle
        val tabSize = tabData.size
        (0..(tabSize - 1)).forEach {
            val tab = vip_tab.getTabAt(it)
            val tabView = tab?.customView
            val selected = it == position
            // Tabs that have no custom view yet are skipped.
            tabView?.let { tabItem ->
                val tab_relative = tabItem.findViewById<RelativeLayout>(R.id.tab_relative)
                if (selected) {
                    if (position == 0) {
                        tab_relative.setBackgroundResource(R.mipmap.order_viewpager_bg)
                    } else {
                        if (position == tabTitle.size -1) {
                            tab_relative.setBackgroundResource(R.mipmap.vip_viewpager_bg)
                        } else {
                            tab_relative.setBackgroundResource(R.mipmap.yellow)
                        }
                    }
                } else {
                    if (it == tabTitle.size -1) {
                        tab_relative.setBackgroundResource(R.drawable.order_viewpager_common)
                    } else {
                        if (it == position -1) {
                            tab_relative.setBackgroundResource(R.drawable.order_viewpager_common)
                        } else {
                            tab_relative.setBackgroundResource(R.mipmap.txt_lihgt_color)
                        }
                    }
                }
            }
        }
    }

    // Builds the custom tab for tabList[position]. product_name_type 2 shows the name as an image
    // loaded with Glide, 1 shows the tabTitle text, and any other value hides both; the corner
    // image is loaded in every case.
    private fun getTabView(position: Int): View {
        val tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_product_layout, null) as RelativeLayout
        val tab_txt = tabView.findViewById<TextView>(R.id.tab_txt)
        val tab_label = tabView.findViewById<ImageView>(R.id.tab_label)
        val image = tabView.findViewById<ImageView>(R.id.image)
        Glide.with(mContext).load(tabList[position].corner_url).into(image)
        Glide.with(mContext).load(tabList[position].product_name_url).into(tab_label)
        tab_label.visibility = if (tabList[position].product_name_type == 2) View.VISIBLE else View.GONE
        tab_txt.visibility = if (tabList[position].product_name_type == 1) View.VISIBLE else View.GONE
        tab_txt.text = tabTitle[position]
        return tabView
    }

    override fun onPause() {
        super.onPause()
        // Stops the spinner on leaving the screen; a delayed reset posted by a refresh can still
        // run later and set it false again.
        swipe_refresh?.isRefreshing = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_buy
    }

    fun getInstance() : BuyFragment? {
        return BuyFragment()
    }
}

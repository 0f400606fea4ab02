/*
 * Shows a pager with one SecondLevelFragment page per entry of the product_title string array. The
 * text views tv_standard and tv_custom act as tabs for pages 0 and 1. Taps on those views and
 * pager swipes both end in updateTabStatue, which keeps the selected view in step with the current
 * page.
 */
package com.zendavia.cloudtech.fragment.buy

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionTabPageAdapter
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.utils.ViewExtension
import kotlinx.android.synthetic.main.new_fragment_buy.*

class NewBuyFragment : BaseFragment<BuyPresenter>() {

    private var tabTitle: Array<String>? = null
    private var mFragmentList = mutableListOf<Fragment>()

    override fun initView() {
        tabTitle = resources.getStringArray(R.array.product_title)
        for (position in tabTitle?.indices!!) {
            val fragment = SecondLevelFragment()
            val b = Bundle()
            // key_id is 1-based, so the first title gets 1 and the second gets 2.
            b.putInt("key_id", position + 1)
            fragment.arguments = b
            mFragmentList.add(fragment)
        }
        viewPager.adapter = TransmissionTabPageAdapter(childFragmentManager, mFragmentList, tabTitle)
        // Keeps up to two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        // Painted directly because the page listener is added only afterwards, in initListener.
        updateTabStatue(0)
        viewPager.currentItem = 0
        initListener()
    }

    private fun initListener() {
        with(ViewExtension) {
            // The selection is set first, so the view updates even when the pager is already on
            // that page and no page change follows.
            tv_standard.onClick {
                updateTabStatue(0)
                viewPager.currentItem = 0
            }

            tv_custom.onClick {
                updateTabStatue(1)
                viewPager.currentItem = 1
            }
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

    // Only positions 0 and 1 change anything; on any other page the previous selection stays as it
    // was.
    private fun updateTabStatue(position: Int) {
        //是否选中
        when (position) {
            0 -> {
                tv_standard.isSelected = true
                tv_custom.isSelected = false
            }
            1 -> {
                tv_standard.isSelected = false
                tv_custom.isSelected = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.new_fragment_buy
    }
}

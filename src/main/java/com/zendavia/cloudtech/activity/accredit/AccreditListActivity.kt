/*
 * Shows two tabs in a ViewPager linked to a TabLayout, each backed by an AccreditListFragment.
 * initView builds the titles, creates one fragment per title with a key_tag argument, installs the
 * adapter, then replaces every tab's view with a custom TextView. updateTabView restyles those
 * TextViews so the selected tab stands out, and a page-change listener calls it whenever the
 * visible page changes.
 */
package com.zendavia.cloudtech.activity.accredit

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.base.BaseTabPageAdapter
import com.zendavia.cloudtech.fragment.accredit.AccreditListFragment
import com.zendavia.cloudtech.net.IPresenter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.accredit_list_activity.*

class AccreditListActivity : BaseActivity<IPresenter<IView>>(){
    // Tab titles; their order fixes the fragment order and each fragment's key_tag.
    private val tabTitle = ArrayList<String>()
    private val mFragmentList: MutableList<Fragment> = ArrayList()

    companion object{
        fun launch(context: Context){
            val intent = Intent(context,AccreditListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).keyboardEnable(true)
            .statusBarColor(R.color.primary_color)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        accredit_titlebar.setTitle(getString(R.string.accredit_title_tv))
        accredit_titlebar.setOnBackClickListener {
            finish()
        }
        tabTitle.add("授权")
        tabTitle.add("被授权")

        for (i in 0 until tabTitle.size){
            val newInstance = AccreditListFragment()
            // key_tag is the one-based tab index, so the first tab's fragment gets 1 and the
            // second gets 2.
            newInstance.arguments =  Bundle().apply {
                putInt("key_tag",i+1)
            }
            mFragmentList.add(newInstance)
        }

        viewPager.adapter = BaseTabPageAdapter(supportFragmentManager,mFragmentList,tabTitle)
        // With the limit equal to the tab count, both fragments stay attached while paging instead
        // of being recreated.
        viewPager.offscreenPageLimit = tabTitle.size
        tabLayout.setupWithViewPager(viewPager)

        // Custom views must be set after setupWithViewPager creates the tabs, because
        // updateTabView casts each customView to TextView and fails if it is missing.
        for (i in 0 until tabTitle.size){
            tabLayout.getTabAt(i)?.customView = addTabView(i)
        }
        tabLayout.getTabAt(0)?.select()
        // Styles the first tab directly, since the listener is added afterwards and does not fire
        // for page 0.
        updateTabView(0)


        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int,positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTabView(position)
            }
        })
    }

    private fun addTabView(i: Int):View
    {
        return TextView(mContext).apply {
            text =tabTitle[i]
            gravity =Gravity.CENTER
        }
    }

    /**
     * 更新tabView状态
     */
    private fun updateTabView(position: Int)
    {
        for (i in 0 until tabTitle.size)
        {
            val textView = tabLayout.getTabAt(i)?.customView as TextView
            // The selected tab is bold, 20sp and white; the others are bold, 16sp and
            // gray_contraction.
            if (i ==position)
            {
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView.textSize = 20F
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            }
            else
            {
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView.textSize = 16F
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_contraction))

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.accredit_list_activity
}

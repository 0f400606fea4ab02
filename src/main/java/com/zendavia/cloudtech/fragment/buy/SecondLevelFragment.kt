/*
 * Shows a product's child categories as a vertical tab list beside a ViewPager2 that cannot be
 * swiped, with one ThreeLevelFragment per category. initView reads the parent id from the
 * arguments and asks the presenter for the list. callbackList receives the reply and rebuilds the
 * child fragments and both adapters. A tab tap switches the page through TabAdapter's callback,
 * and each page change updates the tab highlight and scroll position, so the two stay in step.
 * Pull-to-refresh sends the same request again.
 */
package com.zendavia.cloudtech.fragment.buy

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.TabBean
import kotlinx.android.synthetic.main.fragment_second_level.*

class SecondLevelFragment : BaseFragment<BuyPresenter>(), IBuyView {

	companion object{
		private const val KEY_ID = "key_id"
	}

	private var mTabAdapter: TabAdapter? = null
	private val mFragmentList = ArrayList<TabBean>()
	// Stays 1 when the fragment was created without arguments.
	private var mId = 1

	override fun getLayoutId(): Int {
		return R.layout.fragment_second_level
	}

	override fun initView() {
		if(arguments!=null){
			mId = requireArguments().getInt(KEY_ID)
		}
		mPresenter?.getProductList(mId)
		initListener()
	}

	private fun initListener() {
		swipe_refresh?.setColorSchemeColors(Color.parseColor("#FFE600"), Color.BLACK, Color.GREEN, Color.RED)

		swipe_refresh?.setOnRefreshListener {
			swipe_refresh?.isRefreshing = true
			// Turns the spinner off after 6000 ms even if callbackList never arrives.
			swipe_refresh?.postDelayed({
				swipe_refresh?.isRefreshing = false
			},6000)
			mPresenter?.getProductList(mId)
		}

		val manager = LinearLayoutManager(mContext)
		manager.orientation = RecyclerView.VERTICAL

		mTabAdapter = TabAdapter(mContext,this) {
			viewPager.setCurrentItem(it,false)
		}
		rv_tab.layoutManager = manager
		rv_tab.adapter = mTabAdapter
		viewPager.isUserInputEnabled = false//取消滑动
		viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				mTabAdapter?.setSelected(position)
				rv_tab.smoothScrollToPosition(position)
			}
		})
	}

	override fun onPause() {
		super.onPause()
		swipe_refresh.isRefreshing = false
	}

	var tabList = mutableListOf<ProductBean>()
	override fun callbackList(list: List<ProductBean>) {
		swipe_refresh?.isRefreshing = false
		// Both lists are cleared first, so a refresh replaces the tabs instead of appending to
		// them.
		mFragmentList.clear()
		tabList.clear()
		tabList.addAll(list)
		for (i in tabList.indices) {
			val fragment = ThreeLevelFragment()
			val bundle = Bundle()
			// Each child receives its index under "tag" and its product's id under "key_code".
			bundle.putInt("tag", i)
			bundle.putInt("key_code", tabList[i].id)
			fragment.arguments = bundle
			mFragmentList.add(TabBean(i, fragment))
		}
		mTabAdapter?.setData(tabList)

		// A new adapter is attached on every reply, so the pages are rebuilt from the fresh
		// fragment list.
		viewPager.adapter = PagerAdapter(this, mFragmentList)
		if (mFragmentList.isNotEmpty()) {
			// 对ViewPager2主动设置离屏加载数
			viewPager.offscreenPageLimit = mFragmentList.size
		}
	}

	class PagerAdapter(fragment: Fragment, private val fragments: List<TabBean>) : FragmentStateAdapter(fragment) {
		override fun createFragment(position: Int): Fragment {
			return fragments[position].fragment
		}

		override fun getItemCount(): Int {
			return fragments.size
		}

		/**
		 * FragmentStateAdapter uses getItemId and containsItem together to match saved fragments
		 * to items. Here the ids come from each TabBean's id field.
		 */
		override fun containsItem(itemId: Long): Boolean {
			return if (fragments.isNotEmpty()) {
				fragments.any { itemId == it.id.toLong() }
			} else {
				false
			}
		}

		override fun getItemId(position: Int): Long {
			return fragments[position].id.toLong()
		}
	}
}

/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with one page
 * per list entry and titles taken from an optional array. getItemPosition forces every page to be
 * rebuilt on notifyDataSetChanged, and saveState keeps no fragment state.
 */
package com.zendavia.cloudtech.activity.main

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * manager must not be null, because the !! throws a NullPointerException before the adapter
 * exists. When titles is non-empty it needs one entry per fragment, or getPageTitle throws for the
 * extra positions.
 */
class HomeViewPageAdapter(
    manager: FragmentManager?,
    fragmentList: List<Fragment>,
    private val titles: Array<String>?
) : FragmentStatePagerAdapter(manager!!) {
    private val arrayList: List<Fragment> = fragmentList
    private val mTags = ArrayList<String?>()

    init {
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Fragment {
        return arrayList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null or empty array gives every tab an empty title instead of failing.
        return if (titles == null || titles.isEmpty()) "" else titles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        val tag = fragment.tag
        if (!mTags.contains(tag)) {
            mTags.add(tag)
        }
        return fragment
    }

    /**
     * POSITION_NONE makes the pager drop and re-create every page on each notifyDataSetChanged
     * instead of keeping its current fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Returning null means the adapter hands the pager no saved fragment state, so recreated pages
     * start without it.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}

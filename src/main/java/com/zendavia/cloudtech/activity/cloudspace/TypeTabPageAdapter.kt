/*
 * Pages a fixed list of fragments and takes tab titles from a parallel array by position.
 * getItemPosition always returns POSITION_NONE, so on a data change the pager recreates every
 * page. saveState returns null, so no fragment state is kept.
 */
package com.zendavia.cloudtech.activity.cloudspace

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TypeTabPageAdapter(manager: FragmentManager?, fragmentList: List<Fragment>, private var titles: Array<String>?) : FragmentStatePagerAdapter(manager!!) {
    private val arrayList = fragmentList
    private val mTags = ArrayList<String?>()

    init {
        notifyDataSetChanged()
    }

    override fun getCount(): Int = arrayList.size

    override fun getItem(position: Int): Fragment =
        arrayList[position]

    override fun getPageTitle(position: Int): CharSequence {
        // An empty or null title array yields blank tab titles. A non-empty array shorter than the
        // fragment list would index out of range.
        return if (titles != null && titles!!.isNotEmpty()) {
            titles!![position]
        } else {
            ""
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        val tag = fragment.tag
        // Each distinct fragment tag is recorded once, even when the pager instantiates the same
        // page again.
        if (!mTags.contains(tag)) {
            mTags.add(tag)
        }
        return fragment
    }

    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun saveState(): Parcelable? {
        return null
    }
}

/*
 * Pages a fixed list of fragments with optional titles through FragmentStatePagerAdapter and
 * records the tag of each fragment it instantiates.
 */
package com.zendavia.cloudtech.base

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * fm must not be null, since fm!! throws. A non-empty titles list needs an entry for every
 * fragment position.
 */
class BaseTabPageAdapter(fm: FragmentManager?, fragmentList:List<Fragment>, private val titles: ArrayList<String>?) : FragmentStatePagerAdapter(fm!!) {
    private val arrayList: List<Fragment>
    private val mTags: ArrayList<String?>
    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Fragment {
        return arrayList[position]
    }

    override fun saveState(): Parcelable? {
        // Returning null means no page state is saved for the pager to restore.
        return null
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null or empty titles list gives every tab an empty title.
        return if (titles != null && titles.size != 0) titles[position] else ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position) as Fragment
        if (!mTags.contains(item.tag)) {
            // Each tag is stored once, however often its page is re-instantiated.
            mTags.add(item.tag)
        }
        return item
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on each
        // notifyDataSetChanged.
        return POSITION_NONE
    }

    init {
        arrayList = fragmentList
        mTags = ArrayList()
        notifyDataSetChanged()
    }
}

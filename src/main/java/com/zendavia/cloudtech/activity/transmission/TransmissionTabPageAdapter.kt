/*
 * Pages through a fixed list of fragments, taking titles from an optional array. Each created
 * fragment's tag is recorded. Page state is not saved, and every item reports POSITION_NONE when
 * the adapter refreshes.
 */
package com.zendavia.cloudtech.activity.transmission

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TransmissionTabPageAdapter(
    fragmentManager: FragmentManager?,
    fragmentList: List<Fragment>,
    private val titles: Array<String>?
) : FragmentStatePagerAdapter(fragmentManager!!) {

    private val mTags: ArrayList<String?> = ArrayList()
    private val arrayList: List<Fragment>


    init {
        this.arrayList = fragmentList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(i: Int): Fragment {
        return arrayList[i]
    }

    /**
     * Returning null means the adapter saves no page state to restore later.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun getPageTitle(i: Int): CharSequence {
        // Gives an empty title when titles is null or empty. An index at or past the array's
        // length throws.
        return if (titles != null && titles.isNotEmpty()) titles[i] else ""
    }

    /**
     * Records each fragment's tag the first time its page is instantiated and skips tags already
     * recorded.
     */
    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val fragment = super.instantiateItem(container, i) as Fragment
        val tag = fragment.tag
        if (!mTags.contains(tag)) {
            mTags.add(tag)
        }
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so the pages are instantiated again.
        return FragmentStatePagerAdapter.POSITION_NONE
    }
}

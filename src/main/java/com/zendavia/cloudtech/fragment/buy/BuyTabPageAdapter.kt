/*
 * Pager adapter over a fixed list of fragments built beforehand, with optional titles. getItem
 * hands out the given instances instead of creating new ones. getItemPosition and the null saved
 * state make the pager drop and rebuild pages instead of keeping or restoring old ones.
 */
package com.zendavia.cloudtech.fragment.buy

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class BuyTabPageAdapter (fm: FragmentManager?, fragmentList: List<Fragment>, private val titles: ArrayList<String>?) : FragmentStatePagerAdapter(fm!!) {
    private val arrayList: List<Fragment> = fragmentList
    private val mTags: ArrayList<String?> = arrayListOf()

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
        // Null or empty titles give every page an empty title.
        return if (titles == null || titles.size == 0) "" else titles[position]
    }


    override fun saveState(): Parcelable? {
        return null //这里不保存fragment的状态，这样下面就不会恢复了
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position) as Fragment
        val tag = obj.tag
        // Records each fragment tag once, even when a page is instantiated again.
        if (!mTags.contains(tag)) {
            mTags.add(tag)
        }
        return obj
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged removes all pages and
     * instantiates them again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

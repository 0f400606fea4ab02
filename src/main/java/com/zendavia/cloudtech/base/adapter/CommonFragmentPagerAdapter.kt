/*
 * Serves a fixed list of fragments as pager pages in list order; with this behavior only the
 * selected page's fragment reaches resumed, and the rest stay started.
 */
package com.zendavia.cloudtech.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    var fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}

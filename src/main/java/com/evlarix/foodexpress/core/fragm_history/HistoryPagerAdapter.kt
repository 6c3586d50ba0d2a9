/*
 * Serves a fixed list of history fragments to a ViewPager, one page per list entry, in list order.
 */
package com.evlarix.foodexpress.core.fragm_history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evlarix.foodexpress.appManagers.PageManager

/**
 * With this behavior only the visible page reaches RESUMED, while off-screen pages stay at
 * STARTED.
 */
class HistoryPagerAdapter(fragmentManager: FragmentManager, private val pageManager: PageManager, historyitems: List<Fragment>)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    val historyitems: List<Fragment> = historyitems

    override fun getItem(position: Int): Fragment {
        // Returns the same stored instance every time, and the position must be inside the list.
        return historyitems[position]
    }

    override fun getCount(): Int {

        return historyitems.size
    }
}

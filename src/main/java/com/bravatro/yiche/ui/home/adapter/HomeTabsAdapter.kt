/*
 * Supplies a fixed set of tab fragments, with their titles, to a fragment pager.
 */
package com.bravatro.yiche.ui.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomeTabsAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>, private val tabTitles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): String {
        return tabTitles[position]
    }

    /**
     * The count comes from the titles, so both lists must be the same length and in the same
     * order. A title with no matching fragment makes getItem fail.
     */
    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}

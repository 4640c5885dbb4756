/*
 * Keeps parallel lists of tab titles and fragments for a pager. add appends to both lists, so
 * index i of each belongs to the same tab, and the count comes from the fragment list.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitle[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    private val tabTitle = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    fun add(title: String, fragment: Fragment) {
        tabTitle.add(title)
        fragments.add(fragment)
    }

}

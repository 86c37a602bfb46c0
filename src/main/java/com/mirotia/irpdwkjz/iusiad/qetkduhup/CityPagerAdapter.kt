/*
 * Feeds a ViewPager2 a fixed list of fragments, one page per fragment.
 */
package com.mirotia.irpdwkjz.iusiad.qetkduhup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

class CityPagerAdapter(activity: FragmentActivity, fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fm, activity.lifecycle) {
    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the same instances from the list instead of creating a new fragment on each call.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}

/*
 * Serves a fixed list of tab fragments to the pager by index. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown tab is resumed.
 */
package com.dorlevan.baseapp.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainVPA(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}

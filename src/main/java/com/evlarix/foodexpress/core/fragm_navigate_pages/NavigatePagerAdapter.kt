package com.evlarix.foodexpress.core.fragm_navigate_pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.core.App

class NavigatePagerAdapter(fragmentManager: FragmentManager, private val _pageManager: PageManager):
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * POSITION_NONE makes every page be recreated on notifyDataSetChanged, so the bonus and
     * profile pages switch after login or logout.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return NAVIGATE_PAGES_COUNT
    }

    /**
     * Positions 2 and 3 depend on login state at the moment the page is created; any position past
     * 3 gets an empty page.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> _pageManager.getMenuPage()
            1 -> _pageManager.getBasketPage()
            2 ->
                if (App.instance.loginManager.getIsLogined()) _pageManager.getBonusesInfoFragm()
                else _pageManager.getNeedLoginPage(R.string.need_p_header_bonuses,
                                                  R.drawable.need_p_bonuses,
                                                  R.string.need_p_descr_bonuses)
            3 ->
                if (App.instance.loginManager.getIsLogined()) _pageManager.getProfilePage()
                else _pageManager.getNeedLoginPage(R.string.need_p_header_profile,
                                                  R.drawable.need_p_profile,
                                                  R.string.need_p_descr_profile)
            else -> _pageManager.getEmptyPage()
        }
    }

}

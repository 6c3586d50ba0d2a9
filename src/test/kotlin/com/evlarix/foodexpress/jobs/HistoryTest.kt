package com.evlarix.foodexpress.jobs

import androidx.viewpager.widget.ViewPager
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_history.HistoryView
import org.junit.Test

class HistoryTest : AppTestBase() {

    /** The texts of the history page that the pager shows now. */
    private fun currentTab(): List<String> {
        val pager = view<ViewPager>(R.id.viewPagerHistoryContainer)
        val page = page<HistoryView>()!!.childFragmentManager.fragments.firstOrNull {
            it.view != null && it.view!!.left == pager.scrollX
        } ?: return texts(pager)
        return texts(page.requireView())
    }

    /** J20: the balance on the bonuses page opens the history, its hints filled from the configuration's lvl_info. */
    @Test
    fun balanceOpensHistoryWithHints() {
        launch()
        signIn("79992000001")
        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("бонусов")
        click(R.id.bonusCountTextView)
        waitForPage<HistoryView>()
        waitUntil("hints") { currentTab().any { it.contains("Пригласите друга по промокоду") } }
    }
}

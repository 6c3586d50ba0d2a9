package com.evlarix.foodexpress.jobs

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_history.HistoryView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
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

    /** J20: the balance on the bonuses page opens the history: hints, orders and accruals, each from the server. */
    @Test
    fun balanceOpensHistoryWithHintsOrdersAndAccruals() {
        launch()
        val user = signIn("79992000001")
        server.changeBalance(user.id, 300, "Подарок к празднику")
        val order = JsonParser.parseString("""{"pay_system_id":"cash","delivery_id":"pickup","phone":"79992000001",
            "positions":[{"product_id":"p-margherita","quantity":2}]}""").asJsonObject
        server.state.createOrder("Bearer ${App.instance.prefManager.userToken}", order)
        CurrentUser.shared.reloadUserInfo()

        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("бонусов")
        click(R.id.bonusCountTextView)
        waitForPage<HistoryView>()
        waitUntil("hints") { currentTab().any { it.contains("Пригласите друга по промокоду") } }

        click(R.id.textHistoryOrderSwitch)
        waitUntil("orders") { view<ViewPager>(R.id.viewPagerHistoryContainer).currentItem == 1 && currentTab().any { it.contains("Маргарита x 2") } }

        click(R.id.textHistoryAccrualSwitch)
        waitUntil("accruals") { view<ViewPager>(R.id.viewPagerHistoryContainer).currentItem == 2 && currentTab().any { it.contains("Подарок к празднику") } }
        waitUntil("cashback") { currentTab().any { it.contains("Кешбэк за заказ") } }
        assertEquals(server.state.balance(user.id).toString(), view<android.widget.TextView>(R.id.textHistoryBonusesAmount).text.toString())
    }
}

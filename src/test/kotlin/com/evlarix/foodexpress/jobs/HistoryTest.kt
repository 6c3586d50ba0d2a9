package com.evlarix.foodexpress.jobs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new.FriendsNewView
import com.evlarix.foodexpress.core.fragm_his_orders.HisOrderCell
import com.evlarix.foodexpress.core.fragm_history.HistoryPagerAdapter
import com.evlarix.foodexpress.core.fragm_history.HistoryView
import com.google.gson.JsonParser
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HistoryTest : AppTestBase() {

    /** The texts of the history tab [index] when the pager shows it. */
    private fun tab(index: Int): List<String> {
        val pager = view<ViewPager>(R.id.viewPagerHistoryContainer)
        if (pager.currentItem != index) return listOf()
        return (pager.adapter as HistoryPagerAdapter).getItem(index).view?.let { texts(it) } ?: listOf()
    }

    /** J20: the balance on the bonuses page opens the history: hints from lvl_info, the user's orders and accruals from the server. */
    @Test
    fun balanceOpensHistoryWithHintsOrdersAndAccruals() {
        launch()
        val user = signIn("79992000001")
        server.changeBalance(user.id, 300, "Подарок к празднику")
        val order = JsonParser.parseString("""{"pay_system_id":"cash","delivery_id":"pickup","phone":"79992000001",
            "positions":[{"product_id":"p-margherita","quantity":2}]}""").asJsonObject
        server.state.createOrder("Bearer ${App.instance.prefManager.userToken}", order)

        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("бонусов")
        idle(1500)
        waitUntil("new-friends page closed") { page<FriendsNewView>() == null }
        click(R.id.bonusCountTextView)
        waitForPage<HistoryView>()
        waitUntil("hints") { tab(0).any { it.contains("Пригласите друга по промокоду") } }

        click(R.id.textHistoryOrderSwitch)
        waitUntil("orders") { tab(1).contains("Маргарита x 2") && tab(1).any { it.startsWith("900") } }

        click(R.id.textHistoryAccrualSwitch)
        waitUntil("accruals") { tab(2).contains("Подарок к празднику") && tab(2).contains("Кешбэк за заказ") }
        waitUntil("balance") { view<TextView>(R.id.textHistoryBonusesAmount).text.toString() == server.state.balance(user.id).toString() }
    }

    /** Leaving the history before its requests return, or before its panel is set up (300 ms), leaves the app running. */
    @Test
    fun historyLeftBeforeItsRequestsReturn() {
        launch()
        signIn("79992000011")
        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("бонусов")
        idle(1500)
        waitUntil("new-friends page closed") { page<FriendsNewView>() == null }

        // the server answers the orders request once the page is left
        synchronized(server.state) {
            view<View>(R.id.bonusCountTextView).performClick()
            val end = System.currentTimeMillis() + 5000
            while (allPages().none { it is HisOrderCell } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            }
            App.instance.pageManager.onBackPressed()
        }
        idle(1500)
        assertNull(page<HistoryView>())

        click(R.id.bonusCountTextView)
        waitForPage<HistoryView>()
        // the accruals page is made with the switch to orders; the server answers it once the page is left
        synchronized(server.state) {
            view<View>(R.id.textHistoryOrderSwitch).performClick()
            App.instance.pageManager.onBackPressed()
        }
        idle(1500)
        assertNull(page<HistoryView>())
    }
}

package com.evlarix.foodexpress.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.core.fragm_bas_bonus_write_off.WriteOffBonusesView
import com.evlarix.foodexpress.core.fragm_bas_delivery.DeliveryView
import com.evlarix.foodexpress.core.fragm_bas_order.OrderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderErrorsTest : OrderFlowTestBase() {

    /** A finger's tap on the shown view with [id]: a disabled button takes none. */
    private fun tap(id: Int) {
        val v = view<View>(id)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one timestamp and land at the view's centre, with no meta keys.
            val event = MotionEvent.obtain(time, time, action, v.width / 2f, v.height / 2f, 0)
            v.dispatchTouchEvent(event)
            event.recycle()
        }
        idle(500)
    }

    /**
     * The delivery page doesn't continue with an incomplete phone; the order page lets no more bonuses be
     * written off than the balance, nor more than the server's limit for the basket (half its price).
     */
    @Test
    fun incompletePhoneAndBonusCaps() {
        launch()
        val user = signInWithBalance("79990001601", 100)
        fillBasket(2)
        openDelivery()
        choosePickup()
        // The profile's phone is shown formatted, and with it complete the button is enabled.
        waitUntil("phone from the profile") { view<TextView>(R.id.deliveryPhoneET).text.toString() == "+7 (999) 000-16-01" }
        assertTrue(view<View>(R.id.deliveryNextBtn).isEnabled)

        // "999" leaves the phone incomplete, which disables "Далее".
        type(R.id.deliveryPhoneET, "999")
        assertFalse(view<View>(R.id.deliveryNextBtn).isEnabled)
        tap(R.id.deliveryNextBtn)
        // Gives any navigation the tap might have started time to happen before asserting that the
        // order page is absent.
        idle(1000)
        assertNull(page<OrderView>())
        type(R.id.deliveryPhoneET, "9990001601")
        assertTrue(view<View>(R.id.deliveryNextBtn).isEnabled)
        tap(R.id.deliveryNextBtn)
        var order = waitForPage<OrderView>()

        // Balance 100, limit 190: the balance caps the write-off.
        assertEquals("100", order.requireView().findViewById<TextView>(R.id.maxBonusesTV).text.toString())
        // 150 is above the maximum of 100; the shown amount stays at 100.
        view<SeekBar>(R.id.bonuses_seek_bar).progress = 150
        idle()
        assertEquals("100", view<TextView>(R.id.check_bonuses_amount).text.toString())
        // 380 less the 100 the balance allows = 280.
        assertEquals("280", view<TextView>(R.id.calculatedOrderPrice).text.trim())

        // Balance 500, limit 190: the server's limit caps it.
        click(R.id.chatBtnBack)
        waitUntil("back on the delivery page") { page<OrderView>() == null && pages().last() is DeliveryView }
        // Waits for the user's socket first, so the app hears the balance change.
        server.awaitSocket(user.id)
        // 100 + 400 = 500, now above the limit of 190.
        server.changeBalance(user.id, 400, "Подарок")
        waitUntil("balance 500") { CurrentUser.shared.balance?.toInt() == 500 }
        tap(R.id.deliveryNextBtn)
        order = waitForPage<OrderView>()
        // 190 is half of 380, now lower than the balance of 500.
        assertEquals("190", order.requireView().findViewById<TextView>(R.id.maxBonusesTV).text.toString())
        // 400 is above both caps; the amount stops at 190.
        view<SeekBar>(R.id.bonuses_seek_bar).progress = 400
        idle()
        assertEquals("190", view<TextView>(R.id.check_bonuses_amount).text.toString())
        click(R.id.payTypeCashCourier)
        click(R.id.orderNextBtn)
        waitForPage<WriteOffBonusesView>()
        click(R.id.bonusWriteOffPageAccertBtn)
        waitUntil("order on the server") { server.state.orders.size == 1 }
        assertEquals(190, server.state.orders.single().discount)
    }

    /** "Далее" while the server can't be reached: an alert tells so and the delivery page stays. */
    @Test
    fun nextTellsWhenTheBonusLimitCantBeHad() {
        launch()
        signInWithBalance("79990001602", 0)
        fillBasket(1)
        openDelivery()
        choosePickup()
        waitUntil("next enabled") { view<View>(R.id.deliveryNextBtn).isEnabled }
        withServerDown {
            // The tap happens while the server is down, so the request for the bonus limit fails.
            tap(R.id.deliveryNextBtn)
            waitUntil("an alert") { alertMessage() != null }
        }
        // The alert text is checked after the server is back; the alert itself stays open.
        assertEquals(activity.getString(R.string.error_network_cant_connect), alertMessage())
        assertNull(page<OrderView>())
    }
}

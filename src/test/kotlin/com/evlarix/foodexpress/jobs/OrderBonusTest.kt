package com.evlarix.foodexpress.jobs

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_bas_bonus_write_off.WriteOffBonusesView
import com.evlarix.foodexpress.core.fragm_bas_order.OrderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrderBonusTest : OrderFlowTestBase() {

    /**
     * J12 pickup and J14 bonus write-off and terms: the pickup page offers the chosen branch; on the order
     * page the user reads the terms, writes off part of the bonus balance, confirms it on the write-off
     * page, and the server stores the order with that discount taken from the balance.
     */
    @Test
    fun pickupOrderWithBonusWriteOffAndTerms() {
        // Each test signs in with its own phone number, so the server user and its balance belong
        // to this test alone.
        launch()
        val user = signInWithBalance("79990001401", 100)
        fillBasket(2)
        openDelivery()
        choosePickup()
        // The pickup page's first radio button is the branch, and it is expected to be checked
        // already without a tap.
        val branch = childView<RadioGroup>(R.id.deliveryPickupAddressGroup).getChildAt(0) as RadioButton
        assertEquals("ул. Ленина, 1", branch.text.toString())
        assertTrue(branch.isChecked)
        waitUntil("name from the profile") { childView<TextView>(R.id.deliveryNameET).text.toString() == "Иван" }
        val time = chooseTime()

        val order = continueToOrder()
        // The maximum shown is 100: the balance of 100 is below the basket's limit of half of 2 ×
        // 190 = 190.
        assertEquals("100", order.requireView().findViewById<TextView>(R.id.maxBonusesTV).text.toString())
        click(R.id.orderTermsButton)
        // Peeking leaves the started intent in place, so nextStartedActivity can take it on the
        // next line.
        waitUntil("terms opened") { shadowOf(activity).peekNextStartedActivity() != null }
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals(server.baseUrl + "terms", terms.dataString)

        // Setting progress from code still reaches the seek bar's listener; idle() lets the price
        // label catch up.
        view<SeekBar>(R.id.bonuses_seek_bar).progress = 60
        idle()
        // 2 × 190 = 380, less 60 bonuses = 320; pickup adds no delivery price.
        assertEquals("320", view<TextView>(R.id.calculatedOrderPrice).text.trim())
        click(R.id.payTypeCashCourier)
        click(R.id.orderNextBtn)
        val writeOff = waitForPage<WriteOffBonusesView>()
        assertTrue(texts(writeOff.requireView()).contains("-60 бонусов"))
        click(R.id.bonusWriteOffPageAccertBtn)
        waitUntil("order on the server") { server.state.orders.size == 1 }
        val stored = server.state.orders.single()
        assertEquals("pickup", stored.deliveryId)
        assertEquals("ул. Ленина, 1", stored.address)
        assertEquals("office-1", stored.officeId)
        assertEquals(time, stored.deliveryAt)
        assertEquals(60, stored.discount)
        assertEquals(320, stored.price)
        // The write-off is stored as a balance transaction of -60 that points at this order.
        assertTrue(server.state.transactions.any { it.userId == user.id && it.value == -60 && it.orderId == stored.id })
        // Confirming the write-off closes both the order page and the write-off page.
        waitUntil("order page closed") { page<OrderView>() == null && page<WriteOffBonusesView>() == null }
    }

    /** With the write-off page open, the app's state is saved and kept (parcelled) as when it goes to the background. */
    @Test
    fun writeOffPageStateIsKeptInTheBackground() {
        launch()
        signInWithBalance("79990001402", 100)
        fillBasket(2)
        openDelivery()
        choosePickup()
        continueToOrder()
        view<SeekBar>(R.id.bonuses_seek_bar).progress = 60
        idle()
        click(R.id.payTypeCashCourier)
        click(R.id.orderNextBtn)
        waitForPage<WriteOffBonusesView>()
        val state = Bundle()
        // pause, stop and save mirror the app going to the background.
        controller.pause().stop().saveInstanceState(state)
        // Writing the bundle into a Parcel serializes every value in it, so a value that can't be
        // parcelled makes the test fail here.
        Parcel.obtain().apply { writeBundle(state); recycle() }
    }
}

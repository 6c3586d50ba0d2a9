package com.evlarix.foodexpress.jobs

import android.widget.TextView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.core.App
import org.junit.Assert.assertEquals
import org.junit.Test

class BranchRegionTest : OrderFlowTestBase() {

    /**
     * The region chosen for one branch is not kept for another: after the switch the basket is emptied,
     * asks for a region again among the new branch's zones only, and the order goes with that branch and zone.
     */
    @Test
    fun switchingBranchAsksForARegionOfTheNewBranch() {
        launch()
        signInWithBalance("79990001701", 0)
        fillBasket(1)
        click(R.id.branchLayout)
        idle(1000)
        clickText("Север")
        waitUntil("the north office's regions") {
            CurrentUser.shared.branchId == "office-2" && DeliveryRegion.deliveryRegions.map { it.deliveryRegionId } == listOf("zone-3")
        }
        assertEquals(0, App.instance.basketManager.getSummaryProductsCount())

        fillBasket(1, "Северный район", "zone-3")
        assertEquals("Северный район", view<TextView>(R.id.productsRegionDeliveryNameTextView).text.toString())
        openDelivery()
        choosePickup()
        continueToOrder()
        click(R.id.payTypeCashCourier)
        click(R.id.orderNextBtn)
        waitUntil("order on the server") { server.state.orders.size == 1 }
        assertEquals("office-2" to "zone-3", server.state.orders.single().let { it.officeId to it.zoneId })
    }
}

package com.evlarix.foodexpress.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_basket_region_selection.BasketRegionSelectionView
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BasketTest : AppTestBase() {

    private val basket get() = App.instance.basketManager

    /** Opens the category path, taps the product and takes one on its detail page, then closes it. */
    private fun addFromMenu(product: String, vararg categories: String) {
        // Categories are opened in the given order, each waited for first.
        categories.forEach { waitForText(it); clickText(it) }
        waitForText(product)
        clickText(product)
        val detail = waitForPage<DetailProductView>()
        // The tap goes to center_layout inside the ProductButton.
        detail.requireView().findViewById<ProductButton>(R.id.productPriceButton)
            .findViewById<View>(R.id.center_layout).performClick()
        idle(1500)
        activity.onBackPressed()
        waitUntil("detail closed") { page<DetailProductView>() == null }
    }

    private fun openTab(index: Int) {
        view<ViewGroup>(R.id.myBottomNavBar).getChildAt(index).performClick()
        idle(1000)
    }

    /** The basket row (a product or an add-on) showing [name], inside the container [containerId]. */
    private fun row(containerId: Int, name: String): View {
        val container = view<ViewGroup>(containerId)
        // first() throws when no row shows the name.
        return (0 until container.childCount).map { container.getChildAt(it) }.first { texts(it).contains(name) }
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun pickRegion(name: String) {
        click(R.id.selectDeliveryRegionButton)
        val page = waitForPage<BasketRegionSelectionView>()
        assertTrue(texts(page.requireView()).containsAll(listOf("Центральный район", "Заречье")))
        assertFalse(texts(page.requireView()).contains("Северный район"))
        clickText(name)
        waitUntil("region page closed") { page<BasketRegionSelectionView>() == null }
        idle(500)
    }

    /**
     * Uses the app's currency label, so the expected texts follow the configuration.
     */
    private fun money(value: Int) = "$value ${com.evlarix.foodexpress.api.profile.ConfigManager.shared.CURRENCY_TYPE}"

    /** J10: a product added from the menu is listed in the basket with the server's add-ons, counted in the sum. */
    @Test
    fun basketListsTheProductAndItsAddOnsAndSumsThem() {
        launch()
        addFromMenu("Маргарита", "Пицца", "Классические")
        openTab(1)
        waitForText("Маргарита")
        waitUntil("add-ons") { texts().containsAll(listOf("Кола", "Чесночный соус")) }
        // 450 is one Маргарита.
        assertEquals(450, basket.getProductSum())

        row(R.id.productsContainer, "Маргарита").findViewById<View>(R.id.plus_button).performClick()
        idle(500)
        row(R.id.subproductsContainer, "Кола").findViewById<View>(R.id.plus_button).performClick()
        idle(1000)
        assertEquals(2, basket.getProductList().single { it.product.name == "Маргарита" }.count)
        assertEquals(1, basket.getSubProductList().single { it.product.name == "Кола" }.count)
        // Two Маргарита and one Кола: 2 × 450 + 90 = 990.
        assertEquals(2 * 450 + 90, basket.getProductSum())
    }

    /** J11: picking a region among the branch's zones shows its name, delivery price and the total. */
    @Test
    fun regionSelectionShowsTheRegionAndItsDeliveryPrice() {
        launch()
        addFromMenu("Маргарита", "Пицца", "Классические")
        openTab(1)
        waitForText("Маргарита")
        pickRegion("Заречье")
        assertEquals("Заречье", text(R.id.productsRegionDeliveryNameTextView))
        assertEquals(money(250), text(R.id.productsRegionDeliveryPriceTextView))
        // 450 + 250 = 700 with Заречье's delivery.
        assertEquals(money(450 + 250), text(R.id.productsSumValueTextView))
    }

    /** Delivery is paid below the zone's free-shipping sum and free from it. */
    @Test
    fun deliveryPriceFollowsTheZonesFreeThreshold() {
        launch()
        addFromMenu("Маргарита", "Пицца", "Классические")
        openTab(1)
        waitForText("Маргарита")
        pickRegion("Центральный район")
        assertEquals(money(150), text(R.id.productsRegionDeliveryPriceTextView))
        assertEquals(money(450 + 150), text(R.id.productsSumValueTextView))

        val plus = row(R.id.productsContainer, "Маргарита").findViewById<View>(R.id.plus_button)
        plus.performClick(); idle(500)
        plus.performClick(); idle(1000)
        // Three pizzas come to 1350. Delivery was 150 at 450, so the zone's free sum lies above
        // 450 and at most 1350.
        assertEquals("Бесплатно", text(R.id.productsRegionDeliveryPriceTextView))
        assertEquals(money(3 * 450), text(R.id.productsSumValueTextView))

    }

    /** Removing the last product empties the list: only the empty-basket cell is left. */
    @Test
    fun removingTheLastProductLeavesTheEmptyBasket() {
        launch()
        addFromMenu("Маргарита", "Пицца", "Классические")
        openTab(1)
        waitForText("Маргарита")
        row(R.id.productsContainer, "Маргарита").findViewById<View>(R.id.productRemoveButton).performClick()
        idle(1000)
        assertEquals(View.VISIBLE, view<View>(R.id.cellEmptyBasket).visibility)
        assertFalse(texts(view(R.id.productsContainer)).contains("Маргарита"))
    }

    /** A basket page dropped when the tabs are rebuilt at sign-in doesn't crash on later basket changes. */
    @Test
    fun basketChangesAfterSignInDontCrash() {
        launch()
        val crashes = ArrayList<Throwable>()
        // Crashes on this thread are collected instead of ending the test, so they can be asserted
        // below.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            signIn("79990002401")
            addFromMenu("Маргарита", "Пицца", "Классические")
        } finally {
            // Cleared even on failure, so later tests get the default handling.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** A row that showed a service without a picture, reused for a product, shows the product's picture and stepper. */
    @Test
    fun reusedRowShowsThePicturesAndSteppersOfProducts() = withShop({ json ->
        json.getAsJsonArray("products").add(JsonParser.parseString(
            """{"id": "p-service", "category": "cat-rolls", "name": "Сервировка", "price": 50, "type": "service"}"""))
    }) {
        launch()
        addFromMenu("Сервировка", "Роллы")
        addFromMenu("Филадельфия", "Роллы")
        openTab(1)
        waitForText("Сервировка")
        // Removing the service frees the row that the next product's row can reuse.
        row(R.id.productsContainer, "Сервировка").findViewById<View>(R.id.productRemoveButton).performClick()
        idle(1000)
        openTab(0)
        addFromMenu("Калифорния", "Роллы")
        openTab(1)
        waitForText("Калифорния")
        val rows = view<ViewGroup>(R.id.productsContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
        // Only Филадельфия and Калифорния remain.
        assertEquals(2, rows.size)
        rows.forEach {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.productImageCardView).visibility)
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.productStepperView).visibility)
        }
    }

    /** A count above one for a product not in the basket is kept as asked. */
    @Test
    fun countAboveOneForAProductNotInTheBasketIsKept() {
        launch()
        addFromMenu("Маргарита", "Пицца", "Классические")
        val margherita = basket.getProductList().single().product
        // The product is removed first, so the count below is set for a product not in the basket.
        basket.removeItem(margherita)
        basket.changeItemCount(margherita, 3, false)
        assertEquals(3, basket.getCountForProduct(margherita))
    }
}

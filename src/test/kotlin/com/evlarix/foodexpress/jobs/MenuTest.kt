package com.evlarix.foodexpress.jobs

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductView
import com.evlarix.foodexpress.core.fragm_men_detail_promotion.PromotionDetailCell
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class MenuTest : AppTestBase() {

    /** The addresses the app requested, read from its OkHttp log. */
    private val requested = java.util.Collections.synchronizedList(ArrayList<String>())
    private val okHttpLog = object : Handler() {
        override fun publish(record: LogRecord) {
            val line = record.message ?: return
            if (line.startsWith("--> GET ")) requested.add(line.removePrefix("--> GET ").substringBefore(' '))
        }
        override fun flush() {}
        override fun close() {}
    }

    private fun productRequests() = requested.filter { it.contains("/products?") }

    private fun openCategory(vararg path: String) {
        path.forEach { waitForText(it); clickText(it) }
    }

    private fun scrollProducts() {
        val scroll = view<NestedScrollView>(R.id.productsScrollView)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        idle(1500)
    }

    /** J5: the branch chooser on its sliding panel picks the other office; title and menu follow it. */
    @Test
    fun choosingTheOtherBranchChangesTitleAndReloadsItsMenu() {
        launch()
        assertEquals("office-1", CurrentUser.shared.branchId)
        click(R.id.branchLayout)
        idle(1000)
        clickText("Север")
        idle(1500)
        assertEquals("Север", activity.findViewById<android.widget.TextView>(R.id.branchTitle).text.toString())
        assertEquals("office-2", CurrentUser.shared.branchId)
        waitUntil("the north office's regions") { DeliveryRegion.deliveryRegions.map { it.deliveryRegionId } == listOf("zone-3") }
        waitForText("Пицца")
        assertFalse(texts().contains("пр. Мира, 25"))
    }

    /**
     * J6 and J7: the list layout shows the categories and opens a sub-category; its first page of 10
     * products is shown, scrolling asks for the next page (the 11th product), and after that short page
     * no further page is requested.
     */
    @Test
    fun categoryListOpensProductsPageByPageAndStopsAfterAShortPage() {
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(okHttpLog)
        try {
            launch()
            assertTrue(texts().containsAll(listOf("Пицца", "Роллы", "Напитки", "Соусы")))
            openCategory("Пицца", "Классические")
            waitForText("Маргарита")
            assertFalse(texts().contains("Цыплёнок ранч"))
            assertEquals(1, productRequests().size)
            assertTrue(productRequests()[0].contains("page=0"))

            // A scroll while the first page is still loading or being laid out asks for nothing, so it is repeated.
            waitUntil("the next page") { scrollProducts(); texts().contains("Цыплёнок ранч") }
            assertEquals(2, productRequests().size)
            assertTrue(productRequests()[1].contains("page=1"))

            scrollProducts()
            scrollProducts()
            assertEquals(2, productRequests().size)
        } finally {
            Logger.getLogger(OkHttpClient::class.java.name).removeHandler(okHttpLog)
        }
    }

    /** J8: a product cell opens its detail page with name and price; its button changes the quantity. */
    @Test
    fun productDetailShowsTheProductAndChangesItsQuantity() {
        launch()
        openCategory("Роллы")
        waitForText("Филадельфия")
        clickText("Филадельфия")
        val detail = waitForPage<DetailProductView>()
        val root = detail.requireView()
        assertEquals("Филадельфия", root.findViewById<android.widget.TextView>(R.id.productNameTextView).text.toString())
        assertTrue(texts(root).any { it.contains("480") })

        val button = root.findViewById<ProductButton>(R.id.productPriceButton)
        button.findViewById<View>(R.id.center_layout).performClick()
        idle(1500)
        button.findViewById<View>(R.id.right_value_layout).performClick()
        idle(500)
        val basket = App.instance.basketManager
        assertEquals(2, basket.getProductList().single { it.product.name == "Филадельфия" }.count)
        button.findViewById<View>(R.id.left_value_layout).performClick()
        idle(500)
        assertEquals(1, basket.getProductList().single { it.product.name == "Филадельфия" }.count)
    }

    /** J9: the promotion in the carousel opens its detail; its product button opens the product. */
    @Test
    fun promotionOpensItsDetailAndItsProduct() {
        launch()
        waitForText("Фирменная со скидкой")
        clickText("Фирменная со скидкой")
        val promo = waitForPage<PromotionDetailCell>()
        assertTrue(texts(promo.requireView()).contains("Фирменная пицца по специальной цене до конца недели."))
        promo.requireView().findViewById<View>(R.id.promotionProductButton).performClick()
        val detail = waitForPage<DetailProductView>()
        waitUntil("the promoted product") {
            detail.view?.findViewById<android.widget.TextView>(R.id.productNameTextView)?.text?.toString() == "Фирменная"
        }
    }

    /** The contacts below the categories dial the shop's phone with its leading plus. */
    @Test
    fun contactsPhoneDialsTheInternationalNumber() {
        launch()
        click(R.id.contactsPhone)
        assertEquals("tel:+79001234567", shadowOf(activity).nextStartedActivity.data.toString())
    }

    /**
     * A shop of services: a service in the basket opens its detail page locked, and its list button,
     * collapsed after the service is removed from the basket, takes no taps on the -/+ halves.
     */
    @Test
    fun serviceButtonTakesNoTapsOnItsHalves() {
        val settings = server.state.data.config.getAsJsonObject("settings")
        settings.addProperty("product_type", "service")
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())
        fun row(name: String) = all(activity.window.decorView).first { it.isShown && it.parent is RecyclerView && texts(it).contains(name) }
        fun halvesTakeTaps(button: View) = button.findViewById<View>(R.id.left_value_layout).isClickable || button.findViewById<View>(R.id.right_value_layout).isClickable
        fun takeOnDetail(name: String, check: (ProductButton) -> Unit = {}) {
            row(name).performClick()
            val button = waitForPage<DetailProductView>().requireView().findViewById<ProductButton>(R.id.productPriceButton)
            check(button)
            button.findViewById<View>(R.id.center_layout).performClick()
            idle(1500)
            activity.onBackPressed()
            waitUntil("detail closed") { page<DetailProductView>() == null }
        }
        try {
            launch()
            openCategory("Роллы")
            waitForText("Филадельфия")
            takeOnDetail("Филадельфия")
            takeOnDetail("Филадельфия") { assertFalse(halvesTakeTaps(it)) }
            assertEquals(1, App.instance.basketManager.getSummaryProductsCount())

            clickTab(1)
            click(R.id.productRemoveButton)
            clickTab(0)
            assertFalse(halvesTakeTaps(all(row("Филадельфия")).filterIsInstance<ProductButton>().first()))
        } finally {
            settings.addProperty("product_type", "product")
        }
    }

    /** An opened sub-category closes with its parent: reopened, one tap opens it again. */
    @Test
    fun subCategoryClosesWithItsParent() = withShop({ json ->
        val classic = json.getAsJsonArray("categories")[0].asJsonObject.getAsJsonArray("children")[0].asJsonObject
        classic.add("children", JsonArray().apply { add(JsonObject().apply { addProperty("id", "cat-pizza-hot"); addProperty("name", "Острые") }) })
    }) {
        launch()
        openCategory("Пицца", "Классические")
        waitForText("Острые")
        clickText("Пицца")
        idle(500)
        assertFalse(texts().contains("Острые"))
        openCategory("Пицца", "Классические")
        idle(500)
        assertTrue(texts().contains("Острые"))
    }

    /** A category whose products failed to load (the server was down) loads them on the next tap. */
    @Test
    fun categoryLoadsAgainAfterAFailedLoad() {
        launch()
        waitForText("Роллы")
        withServerDown {
            clickText("Роллы")
            waitUntil("an alert") { alertMessage() != null }
        }
        ShadowDialog.getLatestDialog().dismiss()
        idle(500)
        clickText("Роллы")
        waitForText("Филадельфия")
    }
}

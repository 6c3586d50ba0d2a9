package com.evlarix.foodexpress.jobs

import android.view.View
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.host.serveShop
import com.evlarix.foodexpress.stubserver.ShopServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * The menu in its row layout (configuration menu "horizontal"), against shop data with an empty
 * category and a category of one product.
 */
class MenuRowLayoutTest : AppTestBase() {

    companion object {
        private lateinit var rowServer: ShopServer

        @BeforeClass
        @JvmStatic
        fun startRowServer() {
            rowServer = serveShop(shopDataWith { json ->
                json.getAsJsonObject("config").getAsJsonObject("settings").addProperty("menu", "horizontal")
                json.getAsJsonArray("categories").add(JsonObject().apply { addProperty("id", "cat-desserts"); addProperty("name", "Десерты") })
                json.getAsJsonArray("categories").add(JsonObject().apply { addProperty("id", "cat-salads"); addProperty("name", "Салаты") })
                json.getAsJsonArray("products").add(JsonParser.parseString(
                    """{"id": "p-caesar", "category": "cat-salads", "name": "Цезарь", "preview": "Курица, салат", "description": "Курица, салат, соус.",
                       "price": 350, "measure": "250 г", "media": ["img-caesar"]}"""))
                json.getAsJsonObject("images").addProperty("img-caesar", "#66BB6A")
            })
        }

        @AfterClass
        @JvmStatic
        fun stopRowServer() = rowServer.stop()
    }

    /**
     * J6 (row layout): the categories are a row above the products, the first one's products load at
     * once; an empty category shows the empty view and a category of one product shows that product.
     */
    @Test
    fun rowLayoutLoadsTheChosenCategoryIncludingEmptyAndOneItemLists() {
        launch()
        assertTrue(view<View>(R.id.horizCatalogRecyclerV).isShown)
        assertTrue(texts().containsAll(listOf("Пицца", "Роллы")))
        waitForText("Маргарита")

        clickText("Десерты")
        waitUntil("empty view") { view<View>(R.id.cellEmptyProducts).isShown }
        assertFalse(texts().contains("Маргарита"))

        clickText("Салаты")
        waitForText("Цезарь")
        assertFalse(view<View>(R.id.cellEmptyProducts).isShown)
        assertEquals(1, texts(view(R.id.products_recycler)).count { it == "Цезарь" })
    }
}

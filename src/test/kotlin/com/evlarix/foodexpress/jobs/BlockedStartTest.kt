package com.evlarix.foodexpress.jobs

import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.core.ActivityFragmContainer
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.stubserver.ShopData
import com.evlarix.foodexpress.stubserver.ShopServer
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** A configuration blocked by the shop (blocked_at not "0"). */
class BlockedStartTest : AppTestBase() {

    companion object {
        private lateinit var blockedServer: ShopServer

        @BeforeClass
        @JvmStatic
        fun startBlockedServer() {
            val json = JsonParser.parseString(ShopServer::class.java.getResource("/stubserver/shop.json")!!.readText()).asJsonObject
            json.getAsJsonObject("config").addProperty("blocked_at", "1700000000")
            blockedServer = ShopServer(ShopData.parse(json.toString()))
            blockedServer.start(0)
            System.setProperty("foodexpress.server", blockedServer.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBlockedServer() = blockedServer.stop()
    }

    /** The app shows its block alert and never opens the tabs. */
    @Test
    fun blockedConfigurationShowsTheBlockAlertAndNoTabs() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        controller = Robolectric.buildActivity(ActivityFragmContainer::class.java).setup()
        waitUntil("the block alert") {
            ShadowDialog.getShownDialogs().filter { it.isShowing }.any { texts(it.window!!.decorView).contains("Приложение заблокировано") }
        }
        idle(3000)
        assertNull(page<NavigatePagesView>())
    }
}

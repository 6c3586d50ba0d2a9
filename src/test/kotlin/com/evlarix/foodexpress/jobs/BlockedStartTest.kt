/*
 * Starts the app against its own shop server, whose config has a blocked_at other than "0", and
 * checks that the block alert shows and the tab pages never open. The companion starts that server
 * once for the class and stops it afterwards, and the test starts the app with startApp rather
 * than launch.
 */
package com.evlarix.foodexpress.jobs

import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.host.startApp
import com.evlarix.foodexpress.host.serveShop
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.stubserver.ShopServer
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A configuration blocked by the shop (blocked_at not "0"). */
class BlockedStartTest : AppTestBase() {

    companion object {
        private lateinit var blockedServer: ShopServer

        @BeforeClass
        @JvmStatic
        fun startBlockedServer() {
            // Only config.blocked_at is changed in the shop data.
            blockedServer = serveShop(shopDataWith { it.getAsJsonObject("config").addProperty("blocked_at", "1700000000") })
        }

        @AfterClass
        @JvmStatic
        fun stopBlockedServer() = blockedServer.stop()
    }

    /** The app shows its block alert and never opens the tabs. */
    @Test
    fun blockedConfigurationShowsTheBlockAlertAndNoTabs() {
        controller = startApp()
        // Only dialogs still showing count, and the alert's text is searched for through the
        // dialog window's whole view tree.
        waitUntil("the block alert") {
            ShadowDialog.getShownDialogs().filter { it.isShowing }.any { texts(it.window!!.decorView).contains("Приложение заблокировано") }
        }
        // Idling 3 s gives any late move to the tabs time to happen before their absence is
        // checked.
        idle(3000)
        assertNull(page<NavigatePagesView>())
    }
}

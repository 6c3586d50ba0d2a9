package com.evlarix.foodexpress.jobs

import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_blur_loading.BlurView
import com.evlarix.foodexpress.core.fragm_spl_login.LoginView
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    /** J1: the splash page loads branches, levels and the configuration, then shows the menu tabs. */
    @Test
    fun startShowsMainTabsWithTheServersMenu() {
        launch()
        waitForText("Пицца")
        assertTrue(page<NavigatePagesView>() != null)
        assertTrue(texts().contains("Центр"))
        assertTrue(ConfigManager.shared.appEmail.isNotEmpty())
    }

    /** A configuration without gradient and without a navbar colour still opens the tabs. */
    @Test
    fun noGradientAndNoNavbarColourStillStarts() {
        val colors = server.state.data.config.getAsJsonObject("settings").getAsJsonObject("colors")
        val navbar = colors.remove("navbar")
        try {
            launch()
            waitForText("Пицца")
        } finally {
            colors.add("navbar", navbar)
        }
    }

    /** The lock screen, once hidden (also while the activity is paused), leaves no back step behind it. */
    @Test
    fun hiddenLockScreenLeavesNoBackStep() {
        launch()
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        App.instance.pageManager.showLockScreen()
        waitForPage<BlurView>()
        App.instance.pageManager.hideLockScreen(false)
        waitUntil("lock screen gone") { page<BlurView>() == null }
        activity.onBackPressed()
        waitUntil("login page closed") { page<LoginView>() == null }

        App.instance.pageManager.showLockScreen()
        waitForPage<BlurView>()
        controller.pause()
        App.instance.pageManager.hideLockScreen(false)
        controller.resume()
        waitUntil("lock screen gone after resume") { page<BlurView>() == null }
    }
}

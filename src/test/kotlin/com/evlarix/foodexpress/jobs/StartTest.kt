package com.evlarix.foodexpress.jobs

import com.evlarix.foodexpress.AppTestBase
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
}

package com.evlarix.foodexpress.jobs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.host.startApp
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.core.fragm_splash.SplashView
import com.evlarix.foodexpress.stubserver.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Start-up without the network or the server: the splash page shows the error and its retry button. */
class StartErrorsTest : AppTestBase() {

    companion object {
        /** A port nothing listens on until a test starts a server there; the app's server setting. */
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun closedPort() {
            val probe = ShopServer()
            port = probe.start(0)
            probe.stop()
            System.setProperty("foodexpress.server", "http://127.0.0.1:$port/api/v4/")
        }
    }

    private fun dialogTexts(): List<String> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    private fun retryButton(): View = page<SplashView>()!!.requireView().findViewById(R.id.retryLoginSplash)

    private fun retryReachesTheTabs() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        retryButton().performClick()
        waitUntil("main tabs after retry") { page<NavigatePagesView>()?.view != null && texts().contains("Пицца") }
    }

    /** The device is offline at start: the error and the retry button; back online, retry opens the tabs. */
    @Test
    fun offlineStartShowsRetryWhichOpensTheAppOnceOnline() {
        val server = ShopServer()
        server.start(port)
        try {
            controller = startApp()
            val connectivity = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            connectivity.setActiveNetworkInfo(null)
            val error = activity.getString(R.string.error_network_cant_connect)
            waitUntil("the offline error") { dialogTexts().contains(error) }
            assertEquals(View.VISIBLE, retryButton().visibility)
            assertNull(page<NavigatePagesView>())

            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            retryReachesTheTabs()
        } finally {
            server.stop()
        }
    }

    /**
     * With a saved session and the server unreachable, the session check fails: the error and the retry
     * button; once the server is up again, retry opens the tabs (the unknown session left, logged out).
     */
    @Test
    fun unreachableServerShowsRetryWhichOpensTheAppOnceTheServerIsBack() {
        PreferenceManager(RuntimeEnvironment.getApplication()).userToken = "saved-session"
        controller = startApp()
        waitUntil("the retry button") { page<SplashView>()?.view?.findViewById<View>(R.id.retryLoginSplash)?.visibility == View.VISIBLE }
        assertTrue(dialogTexts().isNotEmpty())
        idle(1000)
        assertNull(page<NavigatePagesView>())

        val server = ShopServer()
        server.start(port)
        try {
            retryReachesTheTabs()
        } finally {
            server.stop()
        }
    }

    /** Started offline: the first connection check shows the lost-connection dialog. */
    @Test
    fun offlineStartShowsTheLostConnectionDialogAtTheFirstCheck() {
        controller = startApp()
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        App.instance.networkManager.updateConnectedState()
        idle()
        assertTrue(dialogTexts().contains(activity.getString(R.string.error_network_disconnected_description)))
    }
}

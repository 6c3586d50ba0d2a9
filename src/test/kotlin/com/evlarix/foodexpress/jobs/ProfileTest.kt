/*
 * Drives the profile tab against the stub server: showing and saving the profile, logout, deleting
 * the account, a stale saved session at start, the old tab bar after logout, and logout while the
 * profile request is held. Each test seeds the server before or after launch, acts through the UI,
 * then checks both the server's state and the app's login manager. Two tests skip signing in and
 * write a server session's token straight into the app's preferences before launch, so the app
 * starts with a saved session.
 */
package com.evlarix.foodexpress.jobs

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductView
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.core.fragm_need_login.NeedLoginView
import com.evlarix.foodexpress.core.fragm_profile.ProfileView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import okhttp3.OkHttpClient
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class ProfileTest : AppTestBase() {

    /**
     * Taps the fifth tab and returns the ProfileView whose view is shown, so a profile page that
     * exists but is hidden is never picked.
     */
    private fun openProfile(): ProfileView {
        clickTab(4)
        waitUntil("profile page") { allPages().any { it is ProfileView && it.view?.isShown == true } }
        return allPages().filterIsInstance<ProfileView>().first { it.view?.isShown == true }
    }

    /**
     * The current text of the edit field with [id], as a string.
     */
    private fun text(id: Int) = view<EditText>(id).text.toString()

    /**
     * True only when a shown NeedLoginView exists and the screen shows the profile's login
     * description, which is the logged-out profile tab.
     */
    private fun profileGateShown() = allPages().any { it is NeedLoginView && it.view?.isShown == true } &&
        texts().contains(activity.getString(R.string.need_p_descr_profile))

    /** J21: the profile shows the server's data; a new name and e-mail are saved on the server. */
    @Test
    fun profileShowsAndSavesTheServersData() {
        // Registered before launch, so the profile the app loads already carries this name and
        // e-mail.
        registerOnServer("79990000020", "Олег", "oleg@mail.example")
        launch()
        // The returned user is read again after saving, and its fields change only once the save
        // reaches the server.
        val user = signIn("79990000020")
        openProfile()
        waitUntil("the server's name") { text(R.id.profileNameET) == "Олег" }
        assertEquals("oleg@mail.example", text(R.id.profileEmailET))
        type(R.id.profileNameET, "Олег Петров")
        type(R.id.profileEmailET, "petrov@mail.example")
        click(R.id.btnSaveProfile)
        // Polled because the save is sent asynchronously after the click.
        waitUntil("saved on the server") { user.nickname == "Олег Петров" }
        assertEquals("petrov@mail.example", user.email)
    }

    /** J22: logout ends the server session and brings back the logged-out tabs. */
    @Test
    fun logoutEndsTheSession() {
        launch()
        signIn("79990000021")
        // Taken before logout so the server's record of this very session can be checked
        // afterwards.
        val token = App.instance.prefManager.userToken
        openProfile()
        click(R.id.btnLogoutProfile)
        waitUntil("session ended on the server") { server.state.tokenInfo(token)["is_active"] == false }
        assertFalse(App.instance.loginManager.getIsLogined())
        // The tab is tapped on each poll, since logout replaces the tab bar (see the test that
        // waits for a new NavigatePagesView) and a single early tap could hit the old one.
        waitUntil("logged-out tabs") { clickTab(4); profileGateShown() }
    }

    /** J23: deleting the account (after the confirmation) removes the user on the server and logs out. */
    @Test
    fun deleteAccountRemovesTheUser() {
        launch()
        signIn("79990000022")
        openProfile()
        click(R.id.btnDeleteProfile)
        // The delete button opens a confirmation dialog; only its positive button starts the
        // removal.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        waitUntil("user removed on the server") { server.state.userByPhone("79990000022") == null }
        assertFalse(App.instance.loginManager.getIsLogined())
        waitUntil("logged-out tabs") { clickTab(4); profileGateShown() }
    }

    /** A saved session the server no longer knows (is_active false): the app says so and starts logged out. */
    @Test
    fun inactiveSessionAtStart() {
        registerOnServer("79990000023")
        val token = sessionOnServer("79990000023")
        // Logging the session out on the server marks it inactive while the token stays valid as a
        // string to store.
        server.state.logout("Bearer $token")
        // commit() writes synchronously, so the token is already stored when launch() reads the
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_INIT_NAME", Context.MODE_PRIVATE)
            .edit().putString("KEY_USER_TOKEN", token).commit()
        launch()
        // Read right after launch: the check of the saved session shows this toast.
        assertEquals(activity.getString(R.string.error_login_token_is_not_valid), ShadowToast.getTextOfLatestToast())
        assertFalse(App.instance.loginManager.getIsLogined())
        clickTab(4)
        waitUntil("logged-out profile tab") { profileGateShown() }
        // No ProfileView is built at all, not merely hidden.
        assertNull(allPages().firstOrNull { it is ProfileView })
    }

    /** After logout the closed tabs no longer follow the basket: their basket badge stays hidden. */
    @Test
    fun logoutLeavesTheClosedTabsOutOfTheBasket() {
        launch()
        signIn("79990000024")
        val oldTabs = page<NavigatePagesView>()!!
        // The badge of the old bar's second item, the basket tab, kept to check after that bar is
        // replaced.
        val oldBadge = oldTabs.requireView().findViewById<ViewGroup>(R.id.myBottomNavBar).getChildAt(1).findViewById<View>(R.id.navBarNotif)
        openProfile()
        click(R.id.btnLogoutProfile)
        // The new bar must differ by identity (!==) from the old one and have its view built.
        waitUntil("new tabs") { page<NavigatePagesView>().let { it != null && it !== oldTabs && it.view != null } }
        idle(1000)
        clickTab(0)
        clickText("Роллы")
        waitForText("Филадельфия")
        clickText("Филадельфия")
        waitForPage<DetailProductView>().requireView().findViewById<ProductButton>(R.id.productPriceButton)
            .findViewById<View>(R.id.center_layout).performClick()
        idle(1500)
        // The basket now holds one item while the old badge is still referenced.
        assertEquals(1, App.instance.basketManager.getSummaryProductsCount())
        // The replaced bar's badge stays GONE despite that item.
        assertEquals(View.GONE, oldBadge.visibility)
    }

    /** J22 on a slow network: logout while the saved session's profile is still loading (no socket yet) logs out. */
    @Test
    fun logoutBeforeTheProfileArrives() {
        registerOnServer("79990000025")
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_INIT_NAME", Context.MODE_PRIVATE)
            .edit().putString("KEY_USER_TOKEN", sessionOnServer("79990000025")).commit()
        // Holds each profile request (on OkHttp's thread, as it is logged) until the test ends.
        val slowProfile = CountDownLatch(1)
        val holdProfile = object : Handler() {
            override fun publish(record: LogRecord) {
                // For a request line such as "--> GET …/users/me HTTP/1.1", removing the prefix
                // and cutting at the first space leaves the URL, which ends with "/users/me", so
                // the logging thread waits up to 20 seconds; other records and a null message pass
                // straight through.
                if (record.message?.removePrefix("--> GET ")?.substringBefore(' ')?.endsWith("/users/me") == true) slowProfile.await(20, TimeUnit.SECONDS)
            }
            override fun flush() {}
            override fun close() {}
        }
        // Added before launch so the profile request made at start is already held.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(holdProfile)
        try {
            launch()
            openProfile()
            click(R.id.btnLogoutProfile)
            // Checked at once, while the profile is still held and no socket is open.
            assertFalse(App.instance.loginManager.getIsLogined())
            waitUntil("logged-out tabs") { clickTab(4); profileGateShown() }
        } finally {
            // Counting down first releases any thread blocked in publish; removing the handler
            // then keeps later tests' requests from being held.
            slowProfile.countDown()
            Logger.getLogger(OkHttpClient::class.java.name).removeHandler(holdProfile)
        }
    }
}

package com.evlarix.foodexpress

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evlarix.foodexpress.appManagers.helpers.sha256
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.core.ActivityFragmContainer
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_spl_login.LoginView
import com.evlarix.foodexpress.core.fragm_spl_sms_verification.SmsVerifView
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.host.screenTexts
import com.evlarix.foodexpress.host.serveShop
import com.evlarix.foodexpress.host.startApp
import com.evlarix.foodexpress.stubserver.ShopData
import com.evlarix.foodexpress.stubserver.ShopServer
import com.evlarix.foodexpress.stubserver.ShopState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Launches the app as Android does, against the shop server replacement started once per test JVM
 * (surefire forks a JVM per test class, so the app's process-wide singletons start fresh per class).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
abstract class AppTestBase {

    /**
     * One server serves every test class in this JVM; subclasses reach it through this field.
     */
    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Each subclass runs this @BeforeClass again, and the check keeps a second server from
            // starting.
            if (!::server.isInitialized) {
                server = serveShop()
            }
        }

        /** The shop's data file as [edit] changes it, for a server of other data. */
        fun shopDataWith(edit: (JsonObject) -> Unit): ShopData {
            // Parses a new tree on each call, so the edits touch only this copy and never the
            // shared server's data. The !! fails at once if the resource is missing.
            val json = JsonParser.parseString(ShopServer::class.java.getResource("/" + ShopData.DEFAULT_RESOURCE)!!.readText()).asJsonObject
            edit(json)
            return ShopData.parse(json.toString())
        }

        /** Runs [block] with the shop's data as [edit] changes it, served at the app's server address. */
        fun withShop(edit: (JsonObject) -> Unit, block: () -> Unit) {
            // The shared server stops first so its port is free for the replacement, and the app
            // keeps the same address.
            server.stop()
            val own = ShopServer(shopDataWith(edit)).apply { start(server.port) }
            try {
                block()
            } finally {
                own.stop()
                server.start(server.port)
            }
        }

        /** Runs [block] while the app's server can't be reached. */
        fun withServerDown(block: () -> Unit) {
            // The port stays closed only while the block runs. The finally reopens it even when
            // the block throws.
            server.stop()
            try {
                block()
            } finally {
                server.start(server.port)
            }
        }
    }

    lateinit var controller: ActivityController<ActivityFragmContainer>
    val activity: ActivityFragmContainer get() = controller.get()

    @After
    fun closeActivity() {
        // Tests that fail before launch have no controller. A failure while tearing down is
        // swallowed so it can't hide the test's own result.
        if (::controller.isInitialized) runCatching { controller.pause().stop().destroy() }
    }

    /** Starts the app and waits for the main tabs with the menu loaded. */
    fun launch(): ActivityFragmContainer {
        controller = startApp()
        // Both conditions are needed: the tab page can exist before any menu text is shown.
        waitUntil("main tabs") { pages().any { it is NavigatePagesView } && texts().isNotEmpty() }
        // Lets work posted after the first texts appear run before the test acts.
        idle(1500)
        return activity
    }

    /** Runs the main looper (its clock moving with real time) for about [millis] ms. */
    fun idle(millis: Long = 300) {
        // Each pass moves the looper clock 50 ms but sleeps only 20 ms, so posted delays fire
        // while background threads get real time. The do-while runs once even for millis of 0 or
        // less.
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * The looper idles 100 ms before each check, so the condition is never checked on an unidled
     * looper. On timeout the failure lists the screen's texts.
     */
    fun waitUntil(what: String, timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            idle(100)
            if (condition()) return
        }
        fail("Timed out waiting for $what; screen shows: ${texts()}")
    }

    fun pages(): List<Fragment> = activity.supportFragmentManager.fragments

    /**
     * The most recently added page of type T, or null.
     */
    inline fun <reified T : Fragment> page(): T? = pages().lastOrNull { it is T } as T?

    inline fun <reified T : Fragment> waitForPage(): T {
        // Waits for the view, not just the fragment, which is added before its view exists.
        waitUntil(T::class.java.simpleName) { page<T>()?.view != null }
        idle(500)
        return page<T>()!!
    }

    /** The texts of the shown views, top to bottom. */
    fun texts(root: View = activity.window.decorView): List<String> = screenTexts(root)

    fun waitForText(text: String, timeoutMillis: Long = 20000) =
        waitUntil("'$text'", timeoutMillis) { texts().any { it.contains(text) } }

    /** Clicks the shown view with [text] (or its nearest clickable parent). */
    fun clickText(text: String) {
        var found: View? = null
        fun walk(v: View) {
            // Hidden subtrees are skipped, and the first match wins.
            if (found != null || !v.isShown) return
            if (v is TextView && v.text.toString().contains(text)) found = v
            // Children are walked last to first, so a view drawn on top of its siblings is found
            // before them.
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // fail throws, so the null only satisfies the type.
        var v: View? = found ?: run { fail("No '$text' on screen: ${texts()}"); null }
        // Climbs to the nearest clickable ancestor. If there is none, v ends null and the !!
        // throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** The shown view with [id] in the top page (the last one added). */
    fun <T : View> view(id: Int): T {
        // A shown view in the newest page wins. A hidden one is used only when no page has a shown
        // one, and the activity is searched last.
        val found = pages().reversed().mapNotNull { it.view?.findViewById<T>(id) }.firstOrNull { it.isShown }
            ?: pages().reversed().mapNotNull { it.view?.findViewById<T>(id) }.firstOrNull()
            ?: activity.findViewById(id)
        return found ?: throw AssertionError("No view ${activity.resources.getResourceEntryName(id)}; screen: ${texts()}")
    }

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    fun type(id: Int, text: String) {
        val edit = view<EditText>(id)
        edit.requestFocus()
        edit.setText(text)
        idle()
    }

    /** The pages of the activity and, inside them, the pages of the main tabs. */
    fun allPages(): List<Fragment> {
        // Depth first, with each parent listed before its children.
        fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { walk(it) }
        return pages().flatMap { walk(it) }
    }

    /** Clicks the icon (the cell forwards only its clicks) of the main tabs' bottom bar item [index] (0 menu, 1 basket, 2 bonuses, 3 chat, 4 profile). */
    fun clickTab(index: Int) {
        view<ViewGroup>(R.id.myBottomNavBar).getChildAt(index).findViewById<View>(R.id.navBarIcon).performClick()
        idle(500)
    }

    /** The message of the alert dialog shown last, or null when none is showing. */
    fun alertMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Starts a session on the server for a registered phone, as the SMS page would, and returns its token. */
    fun sessionOnServer(phone: String): String {
        // login gives a stage token, and verify trades it with the last SMS code for a session
        // token. Each cast throws if the field is absent.
        val stage = server.state.login(JsonObject().apply { addProperty("phone", phone) })["stage_token"] as String
        return server.state.verify(JsonObject().apply {
            addProperty("token", stage); addProperty("code", server.lastSmsCode(phone))
        })["token"] as String
    }

    /** Registers a user on the server, as the registration page does, and returns its phone digits. */
    fun registerOnServer(phone: String, name: String = "Тест", email: String = ""): String {
        val body = JsonObject().apply {
            addProperty("phone", phone); addProperty("nickname", name); addProperty("email", email)
            addProperty("app_id", "YOUR_APP_ID")
            addProperty("hash", sha256(email + name + phone, AppConst.REGISTRATION_HASH_SALT))
        }
        server.state.register(body)
        return phone
    }

    /** Signs in through the login page and the SMS code page (the code read from the server's log). */
    fun signIn(phone: String = "79990000001", name: String = "Тест"): ShopState.User {
        // A phone already registered in this class is reused, so signIn can run twice with the
        // same phone.
        if (server.state.userByPhone(phone) == null) registerOnServer(phone, name)
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        // The leading 7 is dropped because the phone field's mask supplies "+7" itself.
        type(R.id.loginPhoneET, phone.drop(1))
        click(R.id.loginBtn)
        waitForPage<SmsVerifView>()
        // The code exists only once the login request has reached the server.
        waitUntil("SMS code") { server.lastSmsCode(phone) != null }
        type(R.id.verif_sms_pin, server.lastSmsCode(phone)!!)
        val user = server.state.userByPhone(phone)!!
        waitUntil("signed in") {
            // All three must hold: logged in, this user's profile loaded, and the SMS page gone.
            App.instance.loginManager.getIsLogined() && CurrentUser.shared.userId == user.id && page<SmsVerifView>() == null
        }
        idle(1000)
        return user
    }
}

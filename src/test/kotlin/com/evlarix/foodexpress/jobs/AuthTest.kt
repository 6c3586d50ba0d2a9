package com.evlarix.foodexpress.jobs

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_need_login.NeedLoginView
import com.evlarix.foodexpress.core.fragm_spl_login.LoginView
import com.evlarix.foodexpress.core.fragm_spl_registration.RegistrationView
import com.evlarix.foodexpress.core.fragm_spl_sms_verification.SmsVerifView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

class AuthTest : AppTestBase() {

    /**
     * A StringBuffer, since its appends are synchronized.
     */
    private val serverLog = StringBuffer()
    private lateinit var stdout: PrintStream

    /** Keeps what the server writes to its log (the SMS codes) while passing it on. */
    @Before
    fun readServerLog() {
        stdout = System.out
        // Passes everything on to the real stdout and keeps a copy. Autoflush is on.
        System.setOut(PrintStream(object : OutputStream() {
            // Each byte becomes one char, which keeps ASCII lines such as the SMS codes intact.
            override fun write(b: Int) { stdout.write(b); serverLog.append(b.toChar()) }
            override fun write(b: ByteArray, off: Int, len: Int) { stdout.write(b, off, len); serverLog.append(String(b, off, len)) }
        }, true))
    }

    /**
     * Restores stdout so later tests don't keep writing into this test's buffer.
     */
    @After
    fun restoreStdout() = System.setOut(stdout)

    /**
     * The phone is matched with its "+" and all its digits. Only four-digit codes match.
     */
    private fun smsCodesInLog(phone: String): List<String> =
        Regex("SMS code for \\+$phone: (\\d{4})").findAll(serverLog).map { it.groupValues[1] }.toList()

    private fun openSmsPage(phone: String) {
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        type(R.id.loginPhoneET, phone.drop(1))
        click(R.id.loginBtn)
        waitForPage<SmsVerifView>()
        // The SMS page can open before the server has logged the code.
        waitUntil("SMS code in the server's log") { smsCodesInLog(phone).isNotEmpty() }
    }

    /** J2: the login page sends the phone, the SMS page takes the code from the server's log and signs in. */
    @Test
    fun loginByPhoneAndSmsCode() {
        launch()
        registerOnServer("79990000002")
        openSmsPage("79990000002")
        // last() because registration also sent a code to this phone.
        type(R.id.verif_sms_pin, smsCodesInLog("79990000002").last())
        waitUntil("signed in") { App.instance.loginManager.getIsLogined() && page<SmsVerifView>() == null }
        val user = server.state.userByPhone("79990000002")!!
        waitUntil("profile loaded") { CurrentUser.shared.userId == user.id }
        assertEquals(true, server.state.tokenInfo(App.instance.prefManager.userToken)["is_active"])
        assertNull(page<LoginView>())
    }

    /** J2: after the timer the resend button asks the server for a new code, which then signs in. */
    @Test
    fun resendCodeAfterTheTimer() {
        launch()
        // the app's timer is process-wide: one left running by an earlier test here would not restart
        App.instance.timerManager.cancelSmsTimer()
        registerOnServer("79990000003")
        openSmsPage("79990000003")
        assertFalse(view<View>(R.id.btnSendAgain).isEnabled)
        // Moves the looper clock 61 s at once, past the resend timer, without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        idle()
        assertTrue(view<View>(R.id.btnSendAgain).isEnabled)
        val codes = smsCodesInLog("79990000003").size // registration and login each sent one
        click(R.id.btnSendAgain)
        waitUntil("a new SMS code") { smsCodesInLog("79990000003").size == codes + 1 }
        assertFalse(view<View>(R.id.btnSendAgain).isEnabled)
        type(R.id.verif_sms_pin, smsCodesInLog("79990000003").last())
        waitUntil("signed in") { App.instance.loginManager.getIsLogined() && page<SmsVerifView>() == null }
    }

    /** A wrong code (401): the field is cleared and Next enabled again, the page stays, nobody is signed in. */
    @Test
    fun wrongSmsCodeKeepsTheSmsPage() {
        launch()
        registerOnServer("79990000004")
        openSmsPage("79990000004")
        // The right code plus one, wrapped to four digits, so it never equals the right code. For
        // example, "9999" gives "0000".
        val wrong = String.format("%04d", (smsCodesInLog("79990000004").last().toInt() + 1) % 10000)
        type(R.id.verif_sms_pin, wrong)
        val pin = view<EditText>(R.id.verif_sms_pin)
        waitUntil("the field cleared") { pin.text.isEmpty() }
        assertTrue(view<View>(R.id.btnVerificationNext).isEnabled)
        assertNotNull(page<SmsVerifView>())
        assertFalse(App.instance.loginManager.getIsLogined())
    }

    /** An unknown phone (404): the app says so and stays on the login page. */
    @Test
    fun unknownPhoneShowsNotFound() {
        launch()
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        // Ten digits, with the mask adding "+7". The server sees 79990000099, which no one
        // registered.
        type(R.id.loginPhoneET, "9990000099")
        click(R.id.loginBtn)
        waitUntil("the error") { alertMessage() != null }
        assertEquals(activity.getString(R.string.request_err_user_not_found), alertMessage())
        assertNull(page<SmsVerifView>())
        assertNull(server.lastSmsCode("79990000099"))
    }

    /** The login button stays disabled until the phone fills the mask. */
    @Test
    fun loginButtonNeedsTheFullPhone() {
        launch()
        registerOnServer("79990000005")
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        assertFalse(view<View>(R.id.loginBtn).isEnabled)
        type(R.id.loginPhoneET, "999000")
        // Six digits fill only part of the mask, and the rest stays as underscores.
        assertEquals("+7 (999) 000-__-__", view<EditText>(R.id.loginPhoneET).text.toString())
        assertFalse(view<View>(R.id.loginBtn).isEnabled)
        type(R.id.loginPhoneET, "9990000005")
        assertTrue(view<View>(R.id.loginBtn).isEnabled)
    }

    /** J4: a logged-out user meets the login page on chat, bonuses and profile; its buttons open login and registration. */
    @Test
    fun loginGateOnChatBonusesAndProfile() {
        launch()
        clickTab(2)
        waitForText(activity.getString(R.string.need_p_descr_bonuses))
        clickTab(4)
        waitForText(activity.getString(R.string.need_p_descr_profile))
        // Each tab has its own gate, so the shown one with the profile header is chosen.
        val profileGate = allPages().filterIsInstance<NeedLoginView>().first { it.view?.isShown == true &&
            texts(it.requireView()).contains(activity.getString(R.string.need_p_header_profile)) }
        // Clicked through this gate's view, because view(R.id.registerBtn) could pick another
        // tab's gate.
        profileGate.requireView().findViewById<View>(R.id.registerBtn).performClick()
        waitForPage<RegistrationView>()
        click(R.id.chatBtnBack)
        waitUntil("back to the tabs") { page<RegistrationView>() == null }
        idle(500)

        clickTab(3)
        val chatGate = waitForPage<NeedLoginView>()
        assertTrue(texts(chatGate.requireView()).contains(activity.getString(R.string.need_p_header_messages)))
        click(R.id.loginBtn)
        waitForPage<LoginView>()
    }

    /** A wrong code, then back before the field resets (800 ms): the login page shows again. */
    @Test
    fun wrongSmsCodeThenBackAtOnce() {
        launch()
        registerOnServer("79990000006")
        openSmsPage("79990000006")
        val wrong = String.format("%04d", (smsCodesInLog("79990000006").last().toInt() + 1) % 10000)
        val pin = view<EditText>(R.id.verif_sms_pin)
        pin.requestFocus()
        // Set directly without idling, so the back press can come before the field resets.
        pin.setText(wrong)
        val next = view<View>(R.id.btnVerificationNext)
        val end = System.currentTimeMillis() + 5000
        // idle() without a duration runs ready tasks but doesn't move the clock, so the 800 ms
        // reset never fires here. After 5 s the test goes on anyway.
        while (!next.isEnabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        click(R.id.chatBtnBack)
        idle(1500)
        assertNull(page<SmsVerifView>())
        assertNotNull(page<LoginView>())
    }
}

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

    private val serverLog = StringBuffer()
    private lateinit var stdout: PrintStream

    /** Keeps what the server writes to its log (the SMS codes) while passing it on. */
    @Before
    fun readServerLog() {
        stdout = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) { stdout.write(b); serverLog.append(b.toChar()) }
            override fun write(b: ByteArray, off: Int, len: Int) { stdout.write(b, off, len); serverLog.append(String(b, off, len)) }
        }, true))
    }

    @After
    fun restoreStdout() = System.setOut(stdout)

    private fun smsCodesInLog(phone: String): List<String> =
        Regex("SMS code for \\+$phone: (\\d{4})").findAll(serverLog).map { it.groupValues[1] }.toList()

    private fun openSmsPage(phone: String) {
        App.instance.pageManager.addLoginPage()
        waitForPage<LoginView>()
        type(R.id.loginPhoneET, phone.drop(1))
        click(R.id.loginBtn)
        waitForPage<SmsVerifView>()
        waitUntil("SMS code in the server's log") { smsCodesInLog(phone).isNotEmpty() }
    }

    /** J2: the login page sends the phone, the SMS page takes the code from the server's log and signs in. */
    @Test
    fun loginByPhoneAndSmsCode() {
        launch()
        registerOnServer("79990000002")
        openSmsPage("79990000002")
        type(R.id.verif_sms_pin, smsCodesInLog("79990000002").last())
        waitUntil("signed in") { App.instance.loginManager.getIsLogined() && page<SmsVerifView>() == null }
        val user = server.state.userByPhone("79990000002")!!
        waitUntil("profile loaded") { CurrentUser.shared.userId == user.id }
        assertEquals(true, server.state.tokenInfo(App.instance.prefManager.userToken)["is_active"])
        assertNull(page<LoginView>())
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
        assertEquals("+7 (999) 000-__-__", view<EditText>(R.id.loginPhoneET).text.toString())
        assertFalse(view<View>(R.id.loginBtn).isEnabled)
        type(R.id.loginPhoneET, "9990000005")
        assertTrue(view<View>(R.id.loginBtn).isEnabled)
    }

}

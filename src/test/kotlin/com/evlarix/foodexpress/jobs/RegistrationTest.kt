/*
 * Covers the registration form reached through the profile tab's login gate: registering with a
 * friend's invite code through SMS verification, refusing a phone already registered, and the
 * field rules that enable the next button. Server users and sessions are seeded before
 * openRegistration launches the app, and the stub server's users are read afterwards to check what
 * was stored.
 */
package com.evlarix.foodexpress.jobs

import android.view.View
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_need_login.NeedLoginView
import com.evlarix.foodexpress.core.fragm_spl_registration.RegistrationView
import com.evlarix.foodexpress.core.fragm_spl_sms_verification.SmsVerifView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RegistrationTest : AppTestBase() {

    /** Opens the registration page from the profile tab's login gate. */
    private fun openRegistration() {
        launch()
        clickTab(4)
        waitForText(activity.getString(R.string.need_p_descr_profile))
        // The register button of the shown NeedLoginView, picked among all pages.
        allPages().filterIsInstance<NeedLoginView>().first { it.view?.isShown == true }
            .requireView().findViewById<View>(R.id.registerBtn).performClick()
        waitForPage<RegistrationView>()
    }

    private fun fillForm(name: String, phone: String, email: String) {
        type(R.id.registrNameET, name)
        // drop(1) removes the leading 7, e.g. 79990000011 is typed as 9990000011, matching how the
        // other tests type phones.
        type(R.id.registrPhoneET, phone.drop(1))
        type(R.id.registrEmailET, email)
    }

    /** J3: name, phone, e-mail and a friend's promo code; after the SMS code the server has the user, invited by the friend. */
    @Test
    fun registerWithPromoCode() {
        val friend = server.state.userByPhone(registerOnServer("79990000010", "Друг"))!!
        val friendSession = "Bearer " + sessionOnServer("79990000010")
        server.state.resetInvite(friendSession)
        // resetInvite then invite gives the friend's invite, whose "extra" field is the promo
        // code.
        val promoCode = server.state.invite(friendSession)["extra"] as String

        openRegistration()
        fillForm("Анна", "79990000011", "anna@mail.ru")
        type(R.id.promoCodeET, promoCode)
        click(R.id.btnNextRegistration)
        waitForPage<SmsVerifView>()
        // Polled because the code exists only once the app's request reached the server.
        waitUntil("SMS code") { server.lastSmsCode("79990000011") != null }
        type(R.id.verif_sms_pin, server.lastSmsCode("79990000011")!!)
        // Both conditions are needed: signed in and the SMS page closed.
        waitUntil("signed in") { App.instance.loginManager.getIsLogined() && page<SmsVerifView>() == null }

        val user = server.state.userByPhone("79990000011")!!
        assertEquals("Анна", user.nickname)
        assertEquals("anna@mail.ru", user.email)
        // Polled, since the invite may be applied after sign-in completes.
        waitUntil("promo code applied") { user.invitedBy == friend.id }
    }

    /** A phone already registered (500): the app says so, no SMS page, the stored user is kept. */
    @Test
    fun phoneAlreadyRegistered() {
        registerOnServer("79990000012", "Первый")
        openRegistration()
        fillForm("Второй", "79990000012", "")
        click(R.id.btnNextRegistration)
        waitUntil("the error") { alertMessage() != null }
        assertEquals(activity.getString(R.string.request_err_already_registered), alertMessage())
        assertNull(page<SmsVerifView>())
        // Exactly one user with this phone, and it is still the first one.
        assertEquals(1, server.state.users.count { it.phone == "79990000012" })
        assertEquals("Первый", server.state.userByPhone("79990000012")!!.nickname)
    }

    /** The button needs a name and a full phone, and refuses a malformed e-mail. */
    @Test
    fun requiredFieldsGateTheButton() {
        openRegistration()
        // A full phone but an empty name keeps the button off.
        fillForm("", "79990000013", "")
        assertFalse(view<View>(R.id.btnNextRegistration).isEnabled)
        type(R.id.registrNameET, "Иван")
        // The empty e-mail is allowed, so the name alone enables it.
        assertTrue(view<View>(R.id.btnNextRegistration).isEnabled)
        type(R.id.registrEmailET, "ivan@")
        assertFalse(view<View>(R.id.btnNextRegistration).isEnabled)
        assertTrue(view<View>(R.id.registrEmailErrorTV).visibility == View.VISIBLE)
        // A click on the disabled button; no user is created and the page stays.
        click(R.id.btnNextRegistration)
        assertNull(server.state.userByPhone("79990000013"))
        assertNotNull(page<RegistrationView>())
    }
}

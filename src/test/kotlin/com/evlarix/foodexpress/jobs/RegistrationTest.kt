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
        allPages().filterIsInstance<NeedLoginView>().first { it.view?.isShown == true }
            .requireView().findViewById<View>(R.id.registerBtn).performClick()
        waitForPage<RegistrationView>()
    }

    private fun fillForm(name: String, phone: String, email: String) {
        type(R.id.registrNameET, name)
        type(R.id.registrPhoneET, phone.drop(1))
        type(R.id.registrEmailET, email)
    }

    /** The button needs a name and a full phone, and refuses a malformed e-mail. */
    @Test
    fun requiredFieldsGateTheButton() {
        openRegistration()
        fillForm("", "79990000013", "")
        assertFalse(view<View>(R.id.btnNextRegistration).isEnabled)
        type(R.id.registrNameET, "Иван")
        assertTrue(view<View>(R.id.btnNextRegistration).isEnabled)
        type(R.id.registrEmailET, "ivan@")
        assertFalse(view<View>(R.id.btnNextRegistration).isEnabled)
        assertTrue(view<View>(R.id.registrEmailErrorTV).visibility == View.VISIBLE)
        click(R.id.btnNextRegistration)
        assertNull(server.state.userByPhone("79990000013"))
        assertNotNull(page<RegistrationView>())
    }
}

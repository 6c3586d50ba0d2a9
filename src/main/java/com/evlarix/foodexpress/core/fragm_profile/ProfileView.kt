package com.evlarix.foodexpress.core.fragm_profile

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.PromoCodeToPost
import com.evlarix.foodexpress.api.bonuses.VerifyPromoCodeModel
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView

import com.wdullaer.materialdatetimepicker.date.e_2

import kotlinx.android.synthetic.main.fragment_profile.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Observable
import java.util.Observer

@SuppressLint("ValidFragment")
class ProfileView
    : BaseFragmAndView<ProfileModel,
        ProfileView,
        ProfilePresenter>(), ProfileContract.TView, Observer {

    private fun showDetaPickerForEditText(textview: EditText) {
        val oldStringBirthday = profileBirthdayET.text.toString()
        // The pattern "dd MMMM yyyy" uses the default locale's full month names, so it must match
        // the format used in setBirthdateInET and the picker callback, or text written by one will
        // not parse in another.
        val sdf = SimpleDateFormat("dd MMMM yyyy")
        var oldBirthday: Date? = null
        // Unparseable or empty text is ignored here, and the picker then opens on today's date.
        try {
            oldBirthday = sdf.parse(oldStringBirthday)
        } catch (ex: Exception) {

        }

        val calendar = Calendar.getInstance()
        if (oldBirthday != null) {
            calendar.time = oldBirthday
        }
        val calendarYear = calendar.get(Calendar.YEAR)
        val calendarMonth = calendar.get(Calendar.MONTH)
        val calendarDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = e_2.I(
                e_2.b_2 { view, year, monthOfYear, dayOfMonth ->
                    val beautifyDate = Calendar.getInstance()
                    beautifyDate.set(Calendar.YEAR, year)
                    // monthOfYear is passed straight to Calendar.MONTH, which is zero-based
                    // (January is 0), so it is not adjusted.
                    beautifyDate.set(Calendar.MONTH, monthOfYear)
                    beautifyDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val date = beautifyDate.time
                    val sdf = SimpleDateFormat("dd MMMM yyyy")
                    val dateString = sdf.format(date)
                    textview.setText(dateString)
                }, calendar)
        datePickerDialog.K(ThemeManager.getColor(ThemeManager.key_barColor))
        // Throws if the fragment is not attached to a manager when the picker is requested.
        datePickerDialog.B(fragmentManager!!, "DatePickerDialog")
    }

    private fun trySaveProfile() {
        var birthday: Date? = null
        val oldStringBirthday = profileBirthdayET.text
        // An empty birthday field is allowed and saves a null birthday; only non-empty text that
        // fails to parse stops the save.
        if (oldStringBirthday != null && oldStringBirthday.isNotEmpty()) {
            val oldStringBirthday = profileBirthdayET.text.toString()
            val sdf = SimpleDateFormat("dd MMMM yyyy")
            try {
                birthday = sdf.parse(oldStringBirthday)
            } catch (ex: Exception) {
                get_mvpPresenter().showError("Неверный формат даты")
                return
            }

        }
        val nameEditText = profileNameET
        val emailEditText = profileEmailET

        if (nameEditText != null && emailEditText != null) {
            val name = nameEditText.getString()
            val email = emailEditText.getString()
            val isPushNotificationAllowedInET = push.isChecked

            get_mvpPresenter().saveProfileAction(name, email, birthday, isPushNotificationAllowedInET)
        }
    }

    private fun tryVerifyPromoCode() {
        val promoCodeET = profilePromoCodeET
        if (promoCodeET != null) {
            val promoCode = profilePromoCodeET.getString()
            val promoCodeToPost = PromoCodeToPost(promoCode)

            BonusesRequest().verifyPromoCode(promoCodeToPost,
                    object : MyCallback<VerifyPromoCodeModel> {
                        override fun onResult(receivedObject: VerifyPromoCodeModel) {
                            // Only the literal status "OK" counts as success; any other status in
                            // a successful response is shown as a generic status error and leaves
                            // the field editable.
                            if (receivedObject.status == "OK") {
                                get_mvpPresenter().showError("Промокод активирован")
                                setPromoCodeActivated()
                            } else {
                                get_mvpPresenter().showError("Ошибка статуса")
                            }
                        }
                        override fun onError(error: String) {
                            // A response whose error text contains "400" is taken to mean the code
                            // is unknown or expired; every other failure text is shown to the user
                            // unchanged.
                            if (error.contains("400")) {
                                get_mvpPresenter().showError("Указанный промокод не существует или его срок действия истек")
                            } else {
                                get_mvpPresenter().showError(error)
                            }
                        }
                    }
            )
        }
    }

    private val _editNameListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // For a null Editable, toString() gives the string "null", which is passed on to
            // checkNameField.
            get_mvpPresenter().checkNameField(p0.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    }

    private val _editEmailListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            get_mvpPresenter().checkEmailField(p0.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    }

    override fun firstInit(arguments: Bundle?) {
        // Creates the presenter and attaches this view once, before loadData wires the listeners
        // that call into it.
        set_mvpPresenter(ProfilePresenter(ProfileModel(App.instance.dbAddressesManager)))
        get_mvpPresenter().attachView(this)
    }

    override fun loadData() {
        btnLogoutProfile?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            // Moving focus to the background layout takes it away from the edit fields, which
            // triggers the focus listener below that hides the keyboard.
            backgroundLinearLayout?.requestFocus()
            get_mvpPresenter().logoutAction()
        }
        btnDeleteProfile?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            backgroundLinearLayout?.requestFocus()
            get_mvpPresenter().deleteAction()
        }
        btnSaveProfile?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            backgroundLinearLayout?.requestFocus()
            trySaveProfile()
            // Saving the profile and checking the promo code run independently: the code is
            // checked even if the birthday fails to parse and the save returns early.
            if (profilePromoCodeET.text != null && profilePromoCodeET.text.length > 0) {
                tryVerifyPromoCode()
            }
        }

        profileBirthdayET.setOnClickListener{
            showDetaPickerForEditText(profileBirthdayET)
        }

        profileNameET?.addTextChangedListener(_editNameListener)
        profileEmailET?.addTextChangedListener(_editEmailListener)

        // The background layout is given focus on resume and after each button press; gaining or
        // losing focus here hides the keyboard.
        backgroundLinearLayout?.setOnFocusChangeListener { view, b -> Utils.hideKeyboard(activity, false) }

        val onAdressClickListener = { view: View
            ->
            Utils.hideKeyboard(activity, true)
            get_mvpPresenter().clickAddress() }

        profileAddressLayout?.setOnClickListener(onAdressClickListener)
        profileAddressET?.setOnClickListener(onAdressClickListener)

        // The phone is shown read-only; it is set only through setPhoneInET.
        profilePhoneET.isEnabled = false
        profilePhoneET.setTextColor(Color.GRAY)

        // The address section is hidden whenever appIsProduct is false.
        if (!ConfigManager.shared.appIsProduct){
            profileAddressTitleTextView.visibility = View.GONE
            profileAddressLayout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
            backgroundLinearLayout?.requestFocus()
    }

    override fun setAddress(address: String) {
        profileAddressET?.setText(address)
    }

    override fun setBirthdateInET(birthdate: Date) {
        val sdf = SimpleDateFormat("dd MMMM yyyy")
        val birthdayString = sdf.format(birthdate)
        profileBirthdayET?.setText(birthdayString)
    }

    override fun setEmailInET(email: String) {
        profileEmailET?.setText(email)
    }

    override fun setIsPushNotificationAllowedInET(isPushNotificationAllowedInET: Boolean) {
        push?.isChecked = isPushNotificationAllowedInET
    }

    override fun setNameInET(name: String) {
        profileNameET?.setText(name)
    }

    override fun setNextBtnEnabled(isEnabled: Boolean) {
        btnSaveProfile?.isEnabled = isEnabled
    }

    override fun setPhoneInET(phone: String) {
        profilePhoneET?.setText(phone)
    }

    override fun setPromoCodeActivated() {
        profilePromoCodeET.isEnabled = false
        profilePromoCodeET.hint = "Промокод активирован"
        // The hint is set before the text is cleared, so the empty disabled field shows the
        // activation message.
        profilePromoCodeET.text = null
    }

    // Forwards observer notifications to the presenter unchanged.
    override fun update(p0: Observable?, p1: Any?) {
        get_mvpPresenter().wasUpdateObserver(p0, p1)
    }
}

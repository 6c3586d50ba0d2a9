/*
 * A profile screen fragment that acts as the view in an MVP setup. It attaches click, focus and
 * text listeners to the layout and passes user actions to ProfilePresenter, which fills the fields
 * back through the overridden setters. Save parses the birthday text and hands all fields to the
 * presenter. A non-empty promo code is checked directly through BonusesRequest, and the result is
 * reported through the presenter's showError. The birthday is written and parsed with the same "dd
 * MMMM yyyy" pattern in four places, so any text this class writes can be parsed back.
 */
package com.evlarix.foodexpress.core.fragm_profile

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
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

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import com.evlarix.foodexpress.R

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

    // Opens the picker on the date already in the birthday field, for example "05 March 1990". The
    // date is read from profileBirthdayET, but the choice is written to the passed textview. Month
    // names follow the device's default locale because no Locale is given to SimpleDateFormat.
    private fun showDatePickerForEditText(textview: EditText) {
        val oldStringBirthday = requireView().findViewById<EditText>(R.id.profileBirthdayET).text.toString()
        val sdf = SimpleDateFormat("dd MMMM yyyy")
        var oldBirthday: Date? = null
        try {
            oldBirthday = sdf.parse(oldStringBirthday)
        } catch (ex: Exception) {

        }

        // If the field is empty or the parse failed in the silent catch above, the calendar keeps
        // the current date and the picker opens on today.
        val calendar = Calendar.getInstance()
        if (oldBirthday != null) {
            calendar.time = oldBirthday
        }
        val calendarYear = calendar.get(Calendar.YEAR)
        val calendarMonth = calendar.get(Calendar.MONTH)
        val calendarDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged. For example,
        // 1990, 2, 5 formats as "05 March 1990" in an English locale. The time of day is left at
        // now, but the pattern drops it.
        val datePickerDialog = DatePickerDialog.newInstance(
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val beautifyDate = Calendar.getInstance()
                    beautifyDate.set(Calendar.YEAR, year)
                    beautifyDate.set(Calendar.MONTH, monthOfYear)
                    beautifyDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val date = beautifyDate.time
                    val sdf = SimpleDateFormat("dd MMMM yyyy")
                    val dateString = sdf.format(date)
                    textview.setText(dateString)
                }, calendar)
        datePickerDialog.setAccentColor(ThemeManager.getColor(ThemeManager.key_barColor))
        // The !! throws if the fragment has no FragmentManager, for instance when it is not
        // attached.
        datePickerDialog.show(fragmentManager!!, "DatePickerDialog")
    }

    // An empty birthday field gives a null date, and the save goes ahead. Text that does not parse
    // shows an error and returns before anything is saved. If the fragment's view is gone, the
    // name and email lookups return null and nothing is sent.
    private fun trySaveProfile() {
        var birthday: Date? = null
        val oldStringBirthday = requireView().findViewById<EditText>(R.id.profileBirthdayET).text
        if (oldStringBirthday != null && oldStringBirthday.isNotEmpty()) {
            val oldStringBirthday = requireView().findViewById<EditText>(R.id.profileBirthdayET).text.toString()
            val sdf = SimpleDateFormat("dd MMMM yyyy")
            try {
                birthday = sdf.parse(oldStringBirthday)
            } catch (ex: Exception) {
                _mvpPresenter.showError("Неверный формат даты")
                return
            }

        }
        val nameEditText = view?.findViewById<EditText>(R.id.profileNameET)
        val emailEditText = view?.findViewById<EditText>(R.id.profileEmailET)

        if (nameEditText != null && emailEditText != null) {
            val name = nameEditText.text.toString()
            val email = emailEditText.text.toString()
            val isPushNotificationAllowedInET = requireView().findViewById<CompoundButton>(R.id.push).isChecked

            _mvpPresenter.saveProfileAction(name, email, birthday, isPushNotificationAllowedInET)
        }
    }

    // Sends the promo code and handles the reply asynchronously. A status of "OK" shows a message
    // and locks the field. Any other status shows a generic status message. An error message
    // containing "400" gets a specific not-found or expired message; any other error text is shown
    // as is.
    private fun tryVerifyPromoCode() {
        val promoCodeET = view?.findViewById<EditText>(R.id.profilePromoCodeET)
        if (promoCodeET != null) {
            val promoCode = requireView().findViewById<EditText>(R.id.profilePromoCodeET).text.toString()
            val promoCodeToPost = PromoCodeToPost(promoCode)

            BonusesRequest().verifyPromoCode(promoCodeToPost,
                    object : MyCallback<VerifyPromoCodeModel> {
                        override fun onResult(receivedObject: VerifyPromoCodeModel) {
                            if (receivedObject.status == "OK") {
                                // showError is used here for the success notice as well.
                                _mvpPresenter.showError("Промокод активирован")
                                setPromoCodeActivated()
                            } else {
                                _mvpPresenter.showError("Ошибка статуса")
                            }
                        }
                        override fun onError(error: String) {
                            if (error.contains("400")) {
                                _mvpPresenter.showError("Указанный промокод не существует или его срок действия истек")
                            } else {
                                _mvpPresenter.showError(error)
                            }
                        }
                    }
            )
        }
    }

    // Runs after every edit so the presenter can validate the name. A null Editable becomes the
    // string "null" through Kotlin's nullable toString.
    private val _editNameListener = object : TextWatcher {
        override fun afterTextChanged(name: Editable?) {
            _mvpPresenter.checkNameField(name.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    private val _editEmailListener = object : TextWatcher {
        override fun afterTextChanged(email: Editable?) {
            _mvpPresenter.checkEmailField(email.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    // Creates the presenter and attaches this view. Every listener and callback below uses
    // _mvpPresenter, so they depend on this assignment.
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = ProfilePresenter(ProfileModel(App.instance.dbAddressesManager))
        _mvpPresenter.attachView(this)
    }

    // Binds all listeners to the inflated layout. Lookups that use view?. skip missing views,
    // while requireView() throws if there is no view.
    override fun loadData() {
        view?.findViewById<View>(R.id.btnLogoutProfile)?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            // Moving focus to the background takes it off the input fields. The background's focus
            // listener below also hides the keyboard.
            view?.findViewById<View>(R.id.backgroundLinearLayout)?.requestFocus()
            _mvpPresenter.logoutAction()
        }
        view?.findViewById<View>(R.id.btnDeleteProfile)?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            view?.findViewById<View>(R.id.backgroundLinearLayout)?.requestFocus()
            _mvpPresenter.deleteAction()
        }
        // The promo check is separate from the save. It runs whenever the promo field has text,
        // even when trySaveProfile returned early on a bad date.
        view?.findViewById<View>(R.id.btnSaveProfile)?.setOnClickListener {
            Utils.hideKeyboard(activity, true)
            view?.findViewById<View>(R.id.backgroundLinearLayout)?.requestFocus()
            trySaveProfile()
            if (requireView().findViewById<EditText>(R.id.profilePromoCodeET).text != null && requireView().findViewById<EditText>(R.id.profilePromoCodeET).text.length > 0) {
                tryVerifyPromoCode()
            }
        }

        requireView().findViewById<EditText>(R.id.profileBirthdayET).setOnClickListener{
            showDatePickerForEditText(requireView().findViewById<EditText>(R.id.profileBirthdayET))
        }

        view?.findViewById<EditText>(R.id.profileNameET)?.addTextChangedListener(_editNameListener)
        view?.findViewById<EditText>(R.id.profileEmailET)?.addTextChangedListener(_editEmailListener)

        // The flag b is ignored, so the keyboard is hidden on both focus gain and focus loss of
        // the background.
        view?.findViewById<View>(R.id.backgroundLinearLayout)?.setOnFocusChangeListener { view, b -> Utils.hideKeyboard(activity, false) }

        // One lambda serves both the address row and its field, so a tap on either one reaches
        // clickAddress.
        val onAdressClickListener = { view: View
            ->
            Utils.hideKeyboard(activity, true)
            _mvpPresenter.clickAddress() }

        view?.findViewById<View>(R.id.profileAddressLayout)?.setOnClickListener(onAdressClickListener)
        view?.findViewById<EditText>(R.id.profileAddressET)?.setOnClickListener(onAdressClickListener)

        // The phone field is read-only here: it is disabled and greyed, and only setPhoneInET
        // fills it.
        requireView().findViewById<EditText>(R.id.profilePhoneET).isEnabled = false
        requireView().findViewById<EditText>(R.id.profilePhoneET).setTextColor(Color.GRAY)

        // When appIsProduct is false, the address title and row are hidden.
        if (!ConfigManager.shared.appIsProduct){
            requireView().findViewById<View>(R.id.profileAddressTitleTextView).visibility = View.GONE
            requireView().findViewById<View>(R.id.profileAddressLayout).visibility = View.GONE
        }
    }

    // Refocusing the background on every resume keeps any input field from taking focus.
    override fun onResume() {
        super.onResume()
            view?.findViewById<View>(R.id.backgroundLinearLayout)?.requestFocus()
    }

    override fun setAddress(address: String?) {
        view?.findViewById<EditText>(R.id.profileAddressET)?.setText(address)
    }

    // Uses the same pattern that trySaveProfile parses, so a date set here round-trips through
    // Save.
    override fun setBirthdateInET(birthdate: Date) {
        val sdf = SimpleDateFormat("dd MMMM yyyy")
        val birthdayString = sdf.format(birthdate)
        view?.findViewById<EditText>(R.id.profileBirthdayET)?.setText(birthdayString)
    }

    override fun setEmailInET(email: String?) {
        view?.findViewById<EditText>(R.id.profileEmailET)?.setText(email)
    }

    override fun setIsPushNotificationAllowedInET(isPushNotificationAllowedInET: Boolean) {
        view?.findViewById<CompoundButton>(R.id.push)?.isChecked = isPushNotificationAllowedInET
    }

    override fun setNameInET(name: String?) {
        view?.findViewById<EditText>(R.id.profileNameET)?.setText(name)
    }

    override fun setNextBtnEnabled(isEnabled: Boolean) {
        view?.findViewById<View>(R.id.btnSaveProfile)?.isEnabled = isEnabled
    }

    override fun setPhoneInET(phone: String?) {
        view?.findViewById<EditText>(R.id.profilePhoneET)?.setText(phone)
    }

    // Clearing the text makes the Save click's non-empty check skip verification afterwards.
    // Disabling the field stops a new code from being entered.
    override fun setPromoCodeActivated() {
        requireView().findViewById<EditText>(R.id.profilePromoCodeET).isEnabled = false
        requireView().findViewById<EditText>(R.id.profilePromoCodeET).hint = "Промокод активирован"
        requireView().findViewById<EditText>(R.id.profilePromoCodeET).text = null
    }

    // Observer callback that passes the observable and its argument to the presenter unchanged.
    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.wasUpdateObserver(o, arg)
    }
}

/*
 * Fragment for the registration form that hands every edit and click to RegistrationPresenter and
 * carries out what it asks. Text watchers on the name, phone and email fields send each change to
 * the matching check method. The next button and the promo code field's done action both read the
 * three fields and submit them. As a java.util.Observer the fragment receives TimerManager updates
 * and passes them to the presenter. Navigation after login, to the login page or to verification
 * goes through _pageManager.
 */
package com.evlarix.foodexpress.core.fragm_spl_registration

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextMasked
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewAlphaColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewBarColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.base.BUNDLE_KEY_PREV_PAGE_CALLBACK

import java.util.Observable
import java.util.Observer

@SuppressLint("ValidFragment")
class RegistrationView : BaseFragmAndView<RegistrationModel, RegistrationView, RegistrationPresenter>(),
    RegistrationContract.TView, Observer {

    /**
     * Each watcher reacts only after the text has changed, passing the whole current text to the
     * presenter.
     */
    private val _editNameListener = object : TextWatcher {
        override fun afterTextChanged(name: Editable?) {
            _mvpPresenter.checkNameField(name.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val _editPhoneListener = object : TextWatcher {
        override fun afterTextChanged(phone: Editable?) {
            _mvpPresenter.checkPhoneField(phone.toString())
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

    private fun showToastView() {
        _pageManager.showTopToast("Вы успешно авторизировались")
    }

    /**
     * Submits only when all three fields are found in the layout; the presenter then decides
     * whether the flags allow a request.
     */
    private fun tryRegistration() {
        if (requireView().findViewById<EditTextColors>(R.id.registrNameET) != null &&
            requireView().findViewById<EditTextMasked>(R.id.registrPhoneET) != null &&
            requireView().findViewById<EditTextColors>(R.id.registrEmailET) != null
        ) {

            val name = requireView().findViewById<EditTextColors>(R.id.registrNameET).string
            val phone = requireView().findViewById<EditTextMasked>(R.id.registrPhoneET).string
            val email = requireView().findViewById<EditTextColors>(R.id.registrEmailET).string
            _mvpPresenter.wasClickRegistrationBtn(name, phone, email)
        }
    }

    /**
     * Only hides the keyboard; the field contents are kept.
     */
    override fun clearEditTexts() {
        Utils.hideKeyboard(activity, true)
    }

    /**
     * Creates and attaches the presenter that the listeners and observer callbacks call into.
     */
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = RegistrationPresenter(RegistrationModel())
        _mvpPresenter.attachView(this)
    }

    /**
     * Read on every phone check; a missing phone field yields null, which makes the presenter skip
     * the check.
     */
    override val phonePlaceholder: Char?
        get() = requireView().findViewById<EditTextMasked>(R.id.registrPhoneET)?.placeholder

    override fun loadData() {
        super.loadData()

        requireView().findViewById<EditTextColors>(R.id.registrNameET)?.addTextChangedListener(_editNameListener)
        requireView().findViewById<EditTextMasked>(R.id.registrPhoneET)?.addTextChangedListener(_editPhoneListener)
        requireView().findViewById<EditTextColors>(R.id.registrEmailET)?.addTextChangedListener(_editEmailListener)

        requireView().findViewById<ArrowBackTV>(R.id.chatBtnBack)
            ?.setOnClickListener { _pageManager.onBackPressed() }
        requireView().findViewById<ButtonColors>(R.id.btnNextRegistration)
            ?.setOnClickListener { tryRegistration() }
        requireView().findViewById<ButtonColors>(R.id.alreadyRegisteredBtn)
            ?.setOnClickListener { _mvpPresenter.wasClickAlreadyRegisteredBtn() }

        // Returning false leaves the done action to the default editor handling after registration
        // is tried.
        requireView().findViewById<EditTextColors>(R.id.promoCodeET)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tryRegistration()
            }
            return@setOnEditorActionListener false
        }

        requireView().findViewById<LinearLayout>(R.id.navBarFragmentContainer)?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                Utils.hideKeyboard(activity, !hasFocus)
            }

        Utils.hideKeyboard(activity, true)

        // Links in the terms text respond to taps only with LinkMovementMethod set.
        requireView().findViewById<TextViewAlphaColors>(R.id.termsOfUseTextView).movementMethod =
            LinkMovementMethod.getInstance();

    }

    override fun loginSuccessAction() {
        showToastView()
        // With arguments present but lacking the previous-page callback key, the nav page is set.
        // When the key is present, or arguments are null, the nav page is updated and this page
        // closes back to the previous one.
        if (arguments?.containsKey(BUNDLE_KEY_PREV_PAGE_CALLBACK) == false) {
            _pageManager.setNavigatePage()
        } else {
            _pageManager.updateNavPage()
            closePageAndUpdatePrev()
        }
    }

    override fun openLoginPage() {
        _pageManager.addLoginPage()
    }

    /**
     * Passes the phone and the current promo code text, which may be the one filled in from the IP
     * lookup.
     */
    override fun openVerificationPage(phoneTitle: String) {
        _pageManager.addVerificationPage(
            phoneTitle,
            requireView().findViewById<EditTextColors>(R.id.promoCodeET).text.toString()
        )
    }

    override fun setNextBtnEnabled(isEnabled: Boolean) {
        requireView().findViewById<ButtonColors>(R.id.btnNextRegistration)?.setEnabled(isEnabled)
    }

    /**
     * INVISIBLE keeps the error text's space, so the layout does not shift when it toggles.
     */
    override fun setEmailErrorVisible(isVisible: Boolean) {
        requireView().findViewById<TextViewBarColors>(R.id.registrEmailErrorTV)?.visibility =
            if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Forwards TimerManager notifications unchanged; the presenter moves them to the main thread.
     */
    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.observerWasUpdate(o, arg)
    }
}

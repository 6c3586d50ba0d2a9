/*
 * Shows the phone login form and forwards user input to LoginPresenter, which answers through the
 * TView callbacks to toggle the button, open verification or finish login. loadData wires the
 * button, the back arrow, the keyboard Done action and a text watcher, so every edit re-validates
 * the number. The fragment is also an Observer: timer manager updates arrive in update and are
 * passed to the presenter unchanged. Keyboard visibility listening is registered in loadData and
 * released in onDestroy.
 */
package com.evlarix.foodexpress.core.fragm_spl_login

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextMasked
import com.evlarix.foodexpress.common.customViews.base.layoutsColors.CoordinatorLayoutColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.base.BUNDLE_KEY_PREV_PAGE_CALLBACK

import java.util.Observable
import java.util.Observer

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

@SuppressLint("ValidFragment")
class LoginView : BaseFragmAndView<LoginModel, LoginView, LoginPresenter>(), LoginContract.TView, Observer {

    private var _keyboardVisibilityUnregistrar: Unregistrar? = null

    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.observerWasUpdate(o, arg)
    }

    private fun showToastView() {

        val data = "Вы успешно авторизировались"
        _pageManager.showTopToast(data)
    }

    private fun tryRequestLogin() {

        // Reads the masked field's string only if the field exists. The presenter still refuses
        // the request while the phone is incomplete.
        if(view!!.findViewById<EditTextMasked>(R.id.loginPhoneET) != null) {
            val phoneTitle = view!!.findViewById<EditTextMasked>(R.id.loginPhoneET).string
            _mvpPresenter.wasClickLoginBtn(phoneTitle)
        }
    }

    override fun firstInit(arguments: Bundle?) {

        // Creates and attaches the presenter that every listener wired in loadData calls into.
        _mvpPresenter = LoginPresenter(LoginModel())
        _mvpPresenter.attachView(this)
    }

    override fun loadData() {
        super.loadData()

        view!!.findViewById<ButtonColors>(R.id.loginBtn)?.setOnClickListener {
            tryRequestLogin()
        }

        view!!.findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener {
            clickOnBack()
        }

        view!!.findViewById<EditTextMasked>(R.id.loginPhoneET)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tryRequestLogin()
            }
            // Returning false leaves the editor action unconsumed, so the field's default Done
            // handling still runs after the login attempt.
            false
        }

        view!!.findViewById<EditTextMasked>(R.id.loginPhoneET)?.addTextChangedListener(_editPhoneListener)
        // Hide the bottom layout while the keyboard is shown
        _keyboardVisibilityUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity) { isKeyboardVisible ->
            view!!.findViewById<LinearLayout>(R.id.auth_bottom_layout)?.visibility = if (isKeyboardVisible) View.INVISIBLE else View.VISIBLE
        }

        view!!.findViewById<CoordinatorLayoutColors>(R.id.backgroundCoordinatorLayout)?.setOnFocusChangeListener { _, hasFocus ->
            Utils.hideKeyboard(activity, !hasFocus)
        }

        view!!.findViewById<LinearLayout>(R.id.navBarFragmentContainer)?.setOnFocusChangeListener { _, hasFocus ->
            Utils.hideKeyboard(activity, !hasFocus)
        }
    }

    private val _editPhoneListener = object : TextWatcher {

        override fun afterTextChanged(phone: Editable?) {
            // Runs after every edit, so the next button tracks whether the number is complete.
            _mvpPresenter.checkPhoneField(phone.toString())
        }

        override fun beforeTextChanged(phone: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(phone: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun getPhonePlaceholder(): Char? {

        val masked = view!!.findViewById<EditTextMasked>(R.id.loginPhoneET)
        // Returns null if the masked field is missing, and then checkPhoneField skips validation.
        return masked?.placeholder
    }

    override fun loginSuccessAction() {

        showToastView()
        // True only when arguments exist and lack BUNDLE_KEY_PREV_PAGE_CALLBACK. Null arguments
        // give false, so the page updates the navigation page and closes instead of navigating.
        val shouldNavigate = arguments?.containsKey(BUNDLE_KEY_PREV_PAGE_CALLBACK)?.not() ?: false
        if(shouldNavigate) {
            _pageManager.setNavigatePage()
        } else {
            _pageManager.updateNavPage()
            closePageAndUpdatePrev()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _keyboardVisibilityUnregistrar?.unregister()
    }

    override fun openVerificationPage(phoneTitle: String) {
        _pageManager.addVerificationPage(phoneTitle, null)
    }

    override fun setNextBtnEnabled(isEnabled: Boolean) {

        // Called with the presenter's phone flag after edits, login responses and the end of the
        // resend timer.
        view!!.findViewById<ButtonColors>(R.id.loginBtn)?.isEnabled = isEnabled
    }

    override fun phoneFieldError(message: String) {

        view!!.findViewById<EditTextMasked>(R.id.loginPhoneET)?.error = message
    }

    override fun clickOnBack() {
        _pageManager.onBackPressed()
    }


}

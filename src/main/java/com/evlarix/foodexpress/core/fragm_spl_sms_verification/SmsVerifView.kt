/*
 * Fragment for SMS code entry that forwards user input to SmsVerifPresenter and renders the resend
 * countdown. firstInit creates the presenter with the stored stage token and attaches the view to
 * it. lightInitViews applies theme colors and reads the promocode and phone from the arguments.
 * loadData then shows the keyboard and wires up the listeners. A code is submitted from the next
 * button, from a completed pin, or from the Enter key. Timer notifications arrive through update,
 * pass through the presenter, and come back as onTick or onFinish.
 */
package com.evlarix.foodexpress.core.fragm_spl_sms_verification

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.base.BUNDLE_KEY_PREV_PAGE_CALLBACK
import com.poovam.pinedittextfield.CirclePinField
import com.poovam.pinedittextfield.PinField

import java.util.Observable
import java.util.Observer

/**
 * Argument keys read in lightInitViews: the phone shown in the description, and the promocode
 * passed along to initUser.
 */
const val BUNDLE_KEY_PHONE_TITLE = "BUNDLE_KEY_PHONE_TITLE"
const val BUNDLE_KEY_PROMOCODE_TITLE = "BUNDLE_KEY_PROMOCODE_TITLE"

@SuppressLint("ValidFragment")
class SmsVerifView : BaseFragmAndView<SmsVerifModel, SmsVerifView, SmsVerifPresenter>(),
    SmsVerifContract.TView, Observer {

    private var _promocode: String? = null

    private val _prefManager: PreferenceManager = App.instance.prefManager

    // an 11-digit number is shown as "+X (XXX) XXX-XX-XX" on a new line
    private fun formatPhoneTitle(phone: String): String {

        // Example: if getCorrectPhone yields "12345678901", the result is "\n+1 (234) 567-89-01".
        // For any other length, the original unnormalized phone string is returned.
        val correctPhone = Utils.getCorrectPhone(phone)

        return if (correctPhone.length == 11) {

            // Each next() takes the following digit in order. The eleven calls match the length
            // check exactly, so the iterator never runs out.
            with(correctPhone.iterator()) {

                "\n+${this.next()} (${this.next()}${this.next()}${this.next()}) ${this.next()}${this.next()}${this.next()}-${this.next()}${this.next()}-${this.next()}${this.next()}"
            }
        } else {
            phone
        }
    }

    /**
     * Clears the entered digits and restores the normal filler color. It runs when the field gains
     * focus and after the wrong-pin delay.
     */
    private fun setDefaultsPin(){

        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.text?.clear()
        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setFillerColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
    }

    private fun showKeyboard(){

        Utils.showKeyboardAndFocus(activity, requireView().findViewById<CirclePinField>(R.id.verif_sms_pin))
    }

    private fun showToastView(){

        with(_pageManager) {

            showTopToast("Вы успешно авторизовались")
        }
    }

    private fun verifSmsCode(smsCode: String) {

        _mvpPresenter.verificationSmsCode(smsCode)
    }

    override fun clearViews() {

        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.clearFocus()
        // Re-enables the next button that the presenter disabled at submission.
        requireView().findViewById<ButtonColors?>(R.id.btnVerificationNext)?.isEnabled = true
    }

    override fun clickResend() {

        _mvpPresenter.wasClickedSendAgain()
    }

    override fun fillPinWarningColor() {

        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setFillerColor(ThemeManager.getColor(ThemeManager.key_barColor))
    }

    override fun firstInit(arguments: Bundle?) {

        // The stage token is read once here, and the presenter keeps it for the whole screen.
        _mvpPresenter = SmsVerifPresenter(SmsVerifModel(), _prefManager.stageToken)
        _mvpPresenter.attachView(this)
    }

    override fun getPromocode(): String? = _promocode

    override fun hideKeyBoard() {

        Utils.hideKeyboard(activity, true)
    }

    override fun lightInitViews() {
        super.lightInitViews()

        requireView().findViewById<TextViewColors?>(R.id.countdownTV)?.setTextColor(ThemeManager.getColor(ThemeManager.key_barColor))
        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setFieldColor(ThemeManager.getColor(ThemeManager.key_backgrDarkColor))
        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setFillerColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
        // The promocode may be null; the presenter reads it through getPromocode when initializing
        // the user.
        _promocode = arguments?.get(BUNDLE_KEY_PROMOCODE_TITLE) as String?
        with(formatPhoneTitle(arguments?.get(BUNDLE_KEY_PHONE_TITLE) as String? ?: "--")){

            requireView().findViewById<TextViewColors?>(R.id.smsVerifDescription)?.text = String.format(getString(R.string.sms_send_description), this)
        }
    }

    override fun loadData() {
        super.loadData()

        showKeyboard()

        requireView().findViewById<ButtonColors?>(R.id.btnVerificationNext)?.setOnClickListener {

            // The button submits whatever the field holds, even an incomplete code, and leaves the
            // verdict to the presenter's request.
            with(requireView().findViewById<CirclePinField>(R.id.verif_sms_pin).text.toString()) {

                verifSmsCode(this)
            }
        }

        requireView().findViewById<ArrowBackTV?>(R.id.chatBtnBack)?.setOnClickListener {

            _mvpPresenter.wasClickedBack()
        }

        requireView().findViewById<ButtonColors?>(R.id.btnSendAgain)?.setOnClickListener { clickResend() }

        requireView().findViewById<PinField?>(R.id.verif_sms_pin)?.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {

            override fun onTextComplete(enteredText: String): Boolean {

                // Submits automatically as soon as the pin field reports that entry is complete.
                verifSmsCode(enteredText)
                return true
            }
        })

        // Focusing the field again wipes the previous attempt and the warning color, so a new code
        // starts clean.
        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setOnFocusChangeListener { _, hasFocus ->

            if(hasFocus) {
                setDefaultsPin()
            }
        }

        // Enter submits the current field text once, on key up, and returning true consumes both
        // its key events; other keys return false and pass on.
        requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->

            if(keyCode == KeyEvent.KEYCODE_ENTER){

                if (event.action == KeyEvent.ACTION_UP) with(requireView().findViewById<CirclePinField>(R.id.verif_sms_pin).text.toString()) {

                    verifSmsCode(this)
                }
                return@OnKeyListener true
            }

            return@OnKeyListener false
        })
    }

    override fun loginSuccessAction() {

        showToastView()

        // Cases: arguments without BUNDLE_KEY_PREV_PAGE_CALLBACK give true and call
        // setNavigatePage. Arguments with the key, or no arguments at all, give false, which
        // updates the navigation page and closes this page.
        with(arguments?.let { !it.containsKey(BUNDLE_KEY_PREV_PAGE_CALLBACK)} ?: false){

            if(this){

                _pageManager.also {

                    it.setNavigatePage()
                }
            } else {

                _pageManager.also {

                    it.updateNavPage()
                    closePageAndUpdatePrev()
                }
            }
        }
    }

    override fun onBackPressed() {

        _pageManager.onBackPressed()
    }

    override fun onFinish() {

        // Called on the timer's finish marker: the resend button becomes usable again and the
        // countdown text is emptied.
        requireView().findViewById<ButtonColors?>(R.id.btnSendAgain)?.isEnabled = true
        requireView().findViewById<TextViewColors?>(R.id.countdownTV)?.text = ""
    }

    override fun onTick(remainingTime: String) {

        requireView().findViewById<TextViewColors?>(R.id.countdownTV)?.text = remainingTime
    }

    /**
     * Observer callback from the timer manager. The presenter filters for the resend-SMS key and
     * switches to the main thread.
     */
    override fun update(o: Observable?, arg: Any?) {

        _mvpPresenter.observerWasUpdate(o, arg)
    }

    override fun wrongPinAnim() {

        // context!! throws if the fragment is no longer attached when this runs.
        with(AnimationUtils.loadAnimation(context!!, R.anim.shake)) {
            requireView().findViewById<CirclePinField?>(R.id.verif_sms_pin)?.startAnimation(this)
        }

        // The field is reset after 800 ms so the shake animation and warning color show first,
        // unless the page was left before then.
        with(Handler()) {
            this.postDelayed({

                if (view != null) setDefaultsPin()
            },800)
        }
    }
}

/*
 * Validates the registration form and runs the registration request for the view. Each field check
 * sets one of three flags, then checkAllFlags pushes their conjunction to the next button, so the
 * button is enabled only while name, phone and email all pass. A click registers through
 * LoginManager. The result then either logs the user in directly, when the config allows skipping
 * confirmation, or opens the verification page. The view is added as a TimerManager observer in
 * lightInitViews and removed in destroy, and a finished resend-SMS timer refreshes the button.
 */
package com.evlarix.foodexpress.core.fragm_spl_registration

import android.graphics.Color
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.authorization.AuthCallbackModel
import com.evlarix.foodexpress.api.authorization.RegistrationUserModel
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.PromoCodeModel
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.helpers.TimerManager
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

import java.util.Calendar
import java.util.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RegistrationPresenter(model: RegistrationModel) : BasePresenter<RegistrationView, RegistrationModel>(model),
    RegistrationContract.TPresenter<RegistrationView> {

    private var _isNameAvailable: Boolean = false
    private var _isPhoneAvailable: Boolean = false
    /**
     * Starts true so the button can enable before the email field is ever edited; only
     * checkEmailField can turn it false.
     */
    private var _isEmailAvailable: Boolean = true
    private val _loginManager: LoginManager
    private val _timerManager: TimerManager
    private val _prefManager: PreferenceManager


    init {
        _loginManager = App.instance.loginManager
        _timerManager = App.instance.timerManager
        _prefManager = App.instance.prefManager
        _isEmailAvailable = true
    }

    fun checkAllFlags() {
        mvpView?.setNextBtnEnabled(_isRequestAvailable())
    }

    private fun _isRequestAvailable(): Boolean {
        return _isNameAvailable && _isPhoneAvailable && _isEmailAvailable
    }

    /**
     * Both initUser outcomes call loginSuccessAction, and only success also stamps the last-read
     * message date. Without the skip flag, or with a null or empty token or id, the phone goes to
     * the verification page instead.
     */
    private fun _openVerifPage(currToken: String?, userID: String?, currPhone: String) {
        mvpView?.clearEditTexts()

        if (ConfigManager.shared.skipConfirmationPage && currToken?.isNotEmpty() == true && userID?.isNotEmpty() == true) {
            _loginManager.initUser(currToken, userID, null, object : MyCallback<Boolean> {
                override fun onResult(receivedObject: Boolean) {
                    mvpView?.loginSuccessAction()
                    MessagesManager.getInstance().lastReadedMessageDate = Calendar.getInstance().time
                }

                override fun onError(error: String) {
                    mvpView?.loginSuccessAction()
                }
            })

        } else {
            mvpView?.openVerificationPage(currPhone)
        }
    }

    /**
     * The button state is refreshed before the request and again in each callback, after
     * navigation or the error alert.
     */
    private fun _tryReg(currRegModel: RegistrationUserModel) {
        checkAllFlags()
        _loginManager.registration(currRegModel, object : MyCallback<AuthCallbackModel> {
            override fun onResult(receivedObject: AuthCallbackModel) {
                _openVerifPage(receivedObject.userToken, receivedObject.userId, currRegModel.phone)
                checkAllFlags()
            }

            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
                checkAllFlags()
            }
        })
    }

    override fun checkNameField(name: String) {
        _isNameAvailable = name.isTrimmedNotEmpty()
        checkAllFlags()
    }

    /**
     * Phone is available only when it is non-empty and free of the mask placeholder: with
     * placeholder '_', '12_4' fails and '1234' passes. If the view gives no placeholder, both the
     * flag and the button are left unchanged.
     */
    override fun checkPhoneField(phone: String) {
        mvpView?.phonePlaceholder?.let {
            _isPhoneAvailable = !phone.toCharArray().contains(it) && phone.toCharArray().isNotEmpty()
            checkAllFlags()
        }
    }

    override fun checkEmailField(email: String) {
        _isEmailAvailable = Utils.isEmailValid(email)
        mvpView?.setEmailErrorVisible(!_isEmailAvailable)
        checkAllFlags()
    }

    /**
     * Rechecks the flags so that a click while any field is invalid sends nothing.
     */
    override fun wasClickRegistrationBtn(name: String, phone: String, email: String) {
        if (_isRequestAvailable()) {
            _tryReg(RegistrationUserModel(name, phone, email))
        }
    }

    override fun wasClickAlreadyRegisteredBtn() {
        mvpView?.clearEditTexts()
        mvpView?.openLoginPage()
    }

    /**
     * Removes the same view that lightInitViews registered, before the base teardown runs.
     */
    override fun destroy() {
        _timerManager.deleteObserver(mvpView)
        super.destroy()
    }

    override fun lightInitViews() {
        super.lightInitViews()
        _timerManager.addObserver(mvpView)
        checkAllFlags()

        // On success the promo code field is disabled, filled, greyed and retitled; on error it
        // stays editable as it was.
        BonusesRequest().getPromoCodeByIP(object : MyCallback<PromoCodeModel> {
            override fun onResult(receivedObject: PromoCodeModel) {
                mvpView?.requireView()?.findViewById<EditTextColors>(R.id.promoCodeET)?.isEnabled = false
                mvpView?.requireView()?.findViewById<EditTextColors>(R.id.promoCodeET)?.setText(receivedObject.promoCode)
                mvpView?.requireView()?.findViewById<EditTextColors>(R.id.promoCodeET)?.setTextColor(Color.GRAY)
                mvpView?.requireView()?.findViewById<TextViewColors>(R.id.promoCodeTitle)
                    ?.setText("Промокод (получен через ссылку)")
            }

            override fun onError(error: String) {
                print("")
            }

        })

    }


    override fun observerWasUpdate(o: Observable?, arg: Any?) {
        // Work is posted to the main dispatcher so view calls run on the main thread whatever
        // thread sent the notification. Only a resend-SMS timer argument equal to
        // TIMER_IS_FINISHED refreshes the button; other keys and values, and arguments that
        // isObserverArgsIsAvailable rejects, do nothing.
        GlobalScope.launch(Dispatchers.Main) {

            val observerArgs: Pair<Int, Any?>? = arg?.isObserverArgsIsAvailable()

            when (observerArgs?.first) {
                AppConst.KEY_OBSERV_TIMER_MANAGER_RESEND_SMS -> {
                    when {
                        (observerArgs.second as? String) == AppConst.TIMER_IS_FINISHED -> {
                            checkAllFlags()
                        }
                    }
                }
            }
        }
    }


}

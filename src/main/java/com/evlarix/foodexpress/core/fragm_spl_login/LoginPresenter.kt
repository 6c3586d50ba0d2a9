/*
 * Drives the login screen by tracking whether the phone field is complete, enabling the next
 * button from that flag, and sending a login request through the app's login manager. Text edits
 * reach checkPhoneField and clicks reach wasClickLoginBtn. A successful request either initialises
 * the user directly or opens the verification page. The view is registered with the timer manager
 * in lightInitViews and removed in destroy, so timer updates come back through observerWasUpdate
 * and refresh the button.
 */
package com.evlarix.foodexpress.core.fragm_spl_login

import com.evlarix.foodexpress.api.authorization.AuthCallbackModel
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

import java.util.Calendar
import java.util.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginPresenter(model : LoginModel) : BasePresenter<LoginView, LoginModel>(model), LoginContract.TPresenter<LoginView> {

    /**
     * This is the only flag that gates requests: checkPhoneField sets it and isRequestAvailable
     * reads it.
     */
    private var _isPhoneAvailable = false
    private val _loginManager = App.instance.loginManager
    private val _timerManager = App.instance.timerManager

    internal fun checkAllFlags() {
        mvpView?.setNextBtnEnabled(isRequestAvailable())
    }

    private fun isRequestAvailable(): Boolean {
        return _isPhoneAvailable
    }

    private fun openVerifPage(userToken: String?, userId: String?, phoneTitle: String) {
        // Verification is skipped only when the config allows it and the response has a non-empty
        // token and user id. A null or empty value for either falls through to the verification
        // page.
        if (ConfigManager.shared.skipConfirmationPage && userToken?.isNotEmpty() == true && userId?.isNotEmpty() == true) {
            _loginManager.initUser(userToken, userId, null, object : MyCallback<Boolean> {
                override fun onError(error: String) {
                    mvpView?.loginSuccessAction()
                }

                override fun onResult(receivedObject: Boolean) {
                    mvpView?.loginSuccessAction()
                    MessagesManager.getInstance().lastReadedMessageDate = Calendar.getInstance().time
                }
            })
        } else {
            mvpView?.openVerificationPage(phoneTitle)
        }
    }

    private fun tryLogin(phoneNumber: String) {

        checkAllFlags()

        _loginManager.loginUser(phoneNumber, object: MyCallback<AuthCallbackModel> {

            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
                checkAllFlags()
            }

            override fun onResult(receivedObject: AuthCallbackModel) {

                openVerifPage(receivedObject.userToken, receivedObject.userId, phoneNumber)
                checkAllFlags()
            }
        })
    }

    override fun destroy() {
        // Unregisters the same view reference that lightInitViews added, before the base teardown
        // runs.
        _timerManager.deleteObserver(mvpView)
        super.destroy()
    }

    override fun lightInitViews() {
        super.lightInitViews()
        _timerManager.addObserver(mvpView)
        checkAllFlags()
    }

    // Re-checks the button state when the SMS resend timer finishes
    override fun observerWasUpdate(o: Observable?, arg: Any?) {
        // Runs on Dispatchers.Main so that the setNextBtnEnabled call reached through
        // checkAllFlags touches the button on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            val data = arg?.isObserverArgsIsAvailable()
            if (data?.first == AppConst.KEY_OBSERV_TIMER_MANAGER_RESEND_SMS) {
                val timerState = data.second
                if (timerState is String) {
                    if (timerState == AppConst.TIMER_IS_FINISHED) {
                        checkAllFlags()
                    }
                }
            }
        }
    }

    override fun wasClickLoginBtn(phone: String) {
        if (isRequestAvailable()) {
            tryLogin(phone)
        }
    }

    override fun checkPhoneField(phone: String) {
        mvpView?.getPhonePlaceholder()?.let { placeholderChar ->
            _isPhoneAvailable = !(phone.toCharArray().any { it.equals(placeholderChar) } || phone.toCharArray().isEmpty())
            checkAllFlags()
        }
    }
}

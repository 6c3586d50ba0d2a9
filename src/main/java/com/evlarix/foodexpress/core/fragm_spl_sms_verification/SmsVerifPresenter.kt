/*
 * Drives the SMS code screen: it submits the entered code with the stage token and shows the
 * resend-SMS countdown. When views initialize it registers the view as an observer of the shared
 * timer manager and starts the SMS timer if it is not already running. Timer notifications come
 * back through observerWasUpdate and become onTick or onFinish calls on the view. A successful
 * code check hands the returned token and user id to the login manager, and the view navigates
 * after that call answers. A failed check shows the wrong-pin feedback. destroy unregisters the
 * view observer.
 */
package com.evlarix.foodexpress.core.fragm_spl_sms_verification

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.authorization.VerifCallbackModel
import com.evlarix.foodexpress.appManagers.helpers.TimerManager
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

import java.util.Calendar
import java.util.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * _stageToken is sent with every code submission and every resend request on this screen.
 */
class SmsVerifPresenter(model: SmsVerifModel, private val _stageToken: String) :
    BasePresenter<SmsVerifView, SmsVerifModel>(model),
    SmsVerifContract.TPresenter<SmsVerifView> {

    private val _timerManager: TimerManager = App.instance.timerManager

    private val _loginManager: LoginManager = App.instance.loginManager

    /**
     * Both outcomes of initUser clear the views and run the login-success navigation, so a failed
     * user init does not block the screen. Only the success path also stamps the current time as
     * lastReadedMessageDate.
     */
    private fun startAppAction(receivedObject: VerifCallbackModel) {

        _loginManager.initUser(receivedObject.token, receivedObject.user_id, mvpView?.getPromocode(), object : MyCallback<Boolean> {

            override fun onResult(receivedObject: Boolean) {

                mvpView?.clearViews()
                mvpView?.loginSuccessAction()
                MessagesManager.getInstance().lastReadedMessageDate = Calendar.getInstance().time
            }

            override fun onError(error: String) {

                mvpView?.clearViews()
                mvpView?.loginSuccessAction()
            }
        })
    }

    override fun destroy() {
        // Removes the observer that lightInitViews added, before the base destroy runs, so the
        // timer stops notifying this view.
        _timerManager.deleteObserver(mvpView)
        super.destroy()
    }

    override fun lightInitViews() {
        super.lightInitViews()

        _timerManager.addObserver(mvpView)

        // If the timer is already counting, for example when the screen is shown again, it is not
        // restarted. The newly added observer simply receives the remaining ticks.
        if(!_timerManager.isSmsTimerRun){
            startCountdown()
        }
    }

    override fun observerWasUpdate(o: Observable?, arg: Any?) {

        // Switches to the Main dispatcher so the view updates run on the main thread, whichever
        // thread the timer notifies from.
        GlobalScope.launch(Dispatchers.Main) {

            val pair = arg?.isObserverArgsIsAvailable()

            // the resend-SMS timer reports either the remaining time or its finish marker
            if (pair != null && pair.first == AppConst.KEY_OBSERV_TIMER_MANAGER_RESEND_SMS) {

                (pair.second as? String)?.also {

                    if (it == AppConst.TIMER_IS_FINISHED) {

                        mvpView?.onFinish()
                    } else {

                        mvpView?.onTick(it)
                    }
                }
            }
        }
    }

    override fun startCountdown() {

        mvpView?.also {

            // The resend button stays disabled until the timer's finish marker reaches the view's
            // onFinish.
            it.requireView().findViewById<ButtonColors?>(R.id.btnSendAgain)?.isEnabled = false
        }

        _timerManager.startSmsTimer()
    }

    override fun verificationSmsCode(code: String) {

        mvpView?.also {

            // The next button is disabled while the check is pending, which blocks repeated
            // submissions. It is re-enabled in onError, or by clearViews after initUser answers.
            it.requireView().findViewById<ButtonColors?>(R.id.btnVerificationNext)?.isEnabled = false
        }

        _loginManager.sendSmsCode(_stageToken, code, object : MyCallback<VerifCallbackModel> {

            override fun onResult(receivedObject: VerifCallbackModel) {

                startAppAction(receivedObject)
                mvpView?.hideKeyBoard()
            }

            override fun onError(error: String) {

                mvpView?.wrongPinAnim()
                mvpView?.fillPinWarningColor()

                mvpView?.also {

                    it.requireView().findViewById<ButtonColors?>(R.id.btnVerificationNext)?.isEnabled = true
                }
            }
        })
    }

    override fun wasClickedBack() {

        mvpView?.onBackPressed()
    }

    override fun wasClickedSendAgain() {

        // The countdown starts, and the resend button is disabled, before the new SMS is
        // requested.
        startCountdown()
        _loginManager.requestForGetSms(_stageToken)
    }
}

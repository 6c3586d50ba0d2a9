/*
 * Declares the MVP contract for an SMS code verification screen. A presenter bound to a view of
 * this contract handles back, resend, countdown start and code checks, and drives the view's timer
 * ticks, pin resets, wrong-pin animation and success action.
 */
package com.evlarix.foodexpress.core.fragm_spl_sms_verification

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import java.util.Observable

interface SmsVerifContract {

    interface TModel : MvpModel {

    }

    interface TView : MvpView {

        fun getPromocode(): String?

        fun onTick(remainingTime: String)

        fun onFinish()

        fun clickResend()

        fun clearViews()

        fun wrongPinAnim()

        fun loginSuccessAction()

        fun fillPinWarningColor()

        fun hideKeyBoard()

        fun onBackPressed()
    }

    interface TPresenter<V : TView> : MvpPresenter<V> {

        fun wasClickedBack()

        fun startCountdown()

        fun wasClickedSendAgain()

        fun verificationSmsCode(code: String)

        /**
         * Takes the same parameters as java.util.Observer.update.
         */
        fun observerWasUpdate(o: Observable?, arg: Any?)
    }
}

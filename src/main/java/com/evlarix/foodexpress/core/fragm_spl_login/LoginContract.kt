/*
 * Declares the login screen's MVP contract: the view exposes button state, navigation and the
 * phone mask's placeholder, while the presenter takes login clicks, phone text changes and
 * observer updates forwarded by the view.
 */
package com.evlarix.foodexpress.core.fragm_spl_login

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

import java.util.Observable

interface LoginContract {

    interface TView : MvpView {

        fun clickOnBack()

        fun getPhonePlaceholder(): Char?
        fun openVerificationPage(phoneTitle: String)
        fun setNextBtnEnabled(isEnabled: Boolean)
        fun loginSuccessAction()
        fun phoneFieldError(message: String)
    }

    interface TModel : MvpModel {

    }

    interface TPresenter<V : TView> : MvpPresenter<V> {

        fun wasClickLoginBtn(phone: String)
        fun checkPhoneField(phone: String)
        /**
         * Receives the Observable updates that the view gets as an Observer, with their original
         * arguments.
         */
        fun observerWasUpdate(o: Observable?, arg: Any?)
    }
}

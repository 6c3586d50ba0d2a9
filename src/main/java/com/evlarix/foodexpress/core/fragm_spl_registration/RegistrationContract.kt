/*
 * Declares the three roles of the registration screen. The view forwards each field edit, button
 * click and observer notification to the presenter. The presenter answers through the view's calls
 * for button state, email error, keyboard hiding and navigation. The model adds nothing to the
 * base model.
 */
package com.evlarix.foodexpress.core.fragm_spl_registration

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

import java.util.Observable

interface RegistrationContract {

    interface TView : MvpView {

        val phonePlaceholder: Char?
        fun clearEditTexts()
        fun setNextBtnEnabled(isEnabled: Boolean)
        fun setEmailErrorVisible(isVisible: Boolean)
        fun openLoginPage()
        fun openVerificationPage(phoneTitle: String)
        fun loginSuccessAction()
    }

    interface TPresenter<V : MvpView> : MvpPresenter<V> {

        fun checkNameField(name: String)
        fun checkPhoneField(phone: String)
        fun checkEmailField(email: String)
        fun wasClickRegistrationBtn(name: String, phone: String, email: String)
        fun wasClickAlreadyRegisteredBtn()
        fun observerWasUpdate(o: Observable?, arg: Any?)
    }

    interface TModel : MvpModel
}

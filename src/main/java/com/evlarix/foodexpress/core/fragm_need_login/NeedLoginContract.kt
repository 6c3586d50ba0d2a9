/*
 * Defines the bundle keys and the MVP contract for a page that asks the user to log in or
 * register: the presenter receives the two button clicks and tells the view which page to open.
 */
package com.evlarix.foodexpress.core.fragm_need_login

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

const val BUNDLE_KEY_NEED_LOGIN_DESCR_ID = "BUNDLE_KEY_NEED_LOGIN_DESCR_ID"

const val BUNDLE_KEY_NEED_LOGIN_HEADER_ID = "BUNDLE_KEY_NEED_LOGIN_HEADER_ID"

const val BUNDLE_KEY_NEED_LOGIN_IMAGE_ID = "BUNDLE_KEY_NEED_LOGIN_IMAGE_ID"

/**
 * Holds a Boolean; when it is true, the page shows its app bar.
 */
const val BUNDLE_KEY_NEED_LOGIN_IS_NEED_TOOLBAR = "BUNDLE_KEY_NEED_LOGIN_IS_NEED_TOOLBAR"

interface NeedLoginContract {

    interface TView : MvpView {

        fun openLoginPage()

        fun openRegistrationPage()
    }

    interface TPresenter<V : MvpView> : MvpPresenter<V> {

        fun btnLoginWasClicked()

        fun btnRegisterWasClicked()
    }

    interface TModel : MvpModel {
    }
}

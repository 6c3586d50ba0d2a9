/*
 * Defines the splash screen's MVP contract: the model supplies a stored user token, the presenter
 * runs the login attempt, and the view reacts by navigating on or showing a retry button.
 */
package com.evlarix.foodexpress.core.fragm_splash

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface SplashContract {
    interface TModel : MvpModel {
        fun getUserToken(): String
    }

    interface TPresenter<V : MvpView> : MvpPresenter<V> {
        fun tryLogin()
    }

    interface TView : MvpView {
        fun loginIsOkStartApp()
        fun setRetryConnectBtn(visibility:Int)
        fun startAppWithoutLogin()
    }
}

/*
 * Routes login and register clicks to the attached view's page openers; a click with no view
 * attached is dropped.
 */
package com.evlarix.foodexpress.core.fragm_need_login

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class NeedLoginPresenter(model: NeedLoginModel) : BasePresenter<NeedLoginView, NeedLoginModel>(model), NeedLoginContract.TPresenter<NeedLoginView> {

    override fun btnLoginWasClicked() {
        mvpView?.openLoginPage()
    }

    override fun btnRegisterWasClicked() {
        mvpView?.openRegistrationPage()
    }

}

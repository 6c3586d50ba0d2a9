/*
 * Drives the splash login: one second after light init it checks connectivity, then validates any
 * saved token through the login manager. An active token initialises the user and starts the app,
 * while an inactive one shows a toast and starts the app without login. A missing connection or a
 * request error shows an alert and reveals the retry button, whose click calls tryLogin again.
 */
package com.evlarix.foodexpress.core.fragm_splash

import android.os.Handler
import android.view.View
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.authorization.TokenIsValidModel
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class SplashPresenter(model: SplashModel) : BasePresenter<SplashView, SplashModel>(model),
    SplashContract.TPresenter<SplashView> {

    private val _loginManager = App.instance.loginManager

    /**
     * A null message skips the alert but still shows the retry button, e.g. when the view is gone
     * and getString yields null.
     */
    private fun cantLoginAction(message: String?) {
        message?.let { mvpView?.showErrorAlert(it) }
        mvpView?.setRetryConnectBtn(View.VISIBLE)
    }

    //Service delay
    private fun loadAppData() {
        // Schedules one tryLogin call 1000 ms later; the mvpView null checks in tryLogin cover a
        // view that has gone by then.
        val handlerTryLogin = Handler()
        handlerTryLogin.postDelayed({ tryLogin() }, 1000)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        loadAppData()
    }

    override fun tryLogin() {
        // Hidden first so the button reappears only if this attempt fails, and an invisible button
        // cannot be clicked again while a request is running.
        mvpView?.setRetryConnectBtn(View.INVISIBLE)
        //Connection is ok
        if (App.instance.getIsInternetConnected()) {
            val userToken = mvpModel.getUserToken()
            //Check if have saved session token
            if (userToken.isTrimmedNotEmpty()) {
                //Login via user token
                _loginManager.getTokenIsValid(object : MyCallback<TokenIsValidModel> {
                    override fun onError(error: String) {
                        cantLoginAction(error)
                    }

                    override fun onResult(receivedObject: TokenIsValidModel) {
                        if (receivedObject.active) {
                            // Stores the saved token with the server's user id; the two trailing
                            // arguments are passed as null.
                            _loginManager.initUser(userToken, receivedObject.user_id, null, null)
                            //Login is ok
                            mvpView?.loginIsOkStartApp()
                        } else {
                            val loginError =
                                mvpView?.getString(R.string.error_login_token_is_not_valid) ?: "Login error"
                            mvpView?.showToast(loginError)
                            mvpView?.startAppWithoutLogin()
                        }
                    }

                })
            } else {
                //Alone open app
                mvpView?.startAppWithoutLogin()
            }
        } else {//Not have connection
            cantLoginAction(mvpView?.getString(R.string.error_network_cant_connect))
        }
    }




}

/*
 * Runs the phone-based sign-in flow and the session that follows it. loginUser or registration
 * stores the server's stage token for the SMS steps, and sendSmsCode sends the code. initUser then
 * saves the user token and id, marks the session logged in, loads the profile, opens the web
 * socket and attaches the device's notification token, with an optional promo-code check as the
 * last step. All state lives in App (preferences, message and address databases, basket, socket
 * manager, page manager) plus the in-memory _isUserLogined flag. logout undoes this: it clears the
 * user singleton, the local stores and the flag, posts an empty attach model, closes the socket
 * and navigates away.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import com.evlarix.foodexpress.api.authorization.AttachModel
import com.evlarix.foodexpress.api.authorization.AttachModelResult
import com.evlarix.foodexpress.api.authorization.AuthCallbackModel
import com.evlarix.foodexpress.api.authorization.RegistrationUserModel
import com.evlarix.foodexpress.api.authorization.RequestsAuth
import com.evlarix.foodexpress.api.authorization.TokenIsValidModel
import com.evlarix.foodexpress.api.authorization.VerifCallbackModel
import com.evlarix.foodexpress.api.authorization.VerificationTokenModel
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.PromoCodeToPost
import com.evlarix.foodexpress.api.bonuses.VerifyPromoCodeModel
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.api.profile.RequestsProfile
import com.evlarix.foodexpress.appManagers.network.WebSocketManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MyRequestCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.App
import android.os.Parcel

class LoginManager(private val app: App) : LoginManagerInterface {
    /**
     * Set only in initUser and cleared only in clearData; nothing here reads it back from
     * preferences, so a new LoginManager starts as logged out.
     */
    private var _isUserLogined = false

    private fun initWebSocketManager() {
        // Builds a new manager on every call without disconnecting a previous one, and reads the
        // token from prefManager, so it must run after initUser has stored userToken.
        app.webSocketManager = WebSocketManager(
            app.actualServerAddress,
            app.prefManager.userToken
        )
        app.webSocketManager.connect()

        app.webSocketManager.addObserver(app)
    }

    private fun disconnectWebSocketManager() {
        // No socket manager exists when logout runs before initUser reached its profile result.
        if (app.isWebSocketInitialized) app.webSocketManager.disconnect()
    }

    /**
     * Wipes local messages, addresses, preferences (tokens included) and the basket, then resets
     * the flag; clearAttachedDevice passes no callback, so its outcome is not observed.
     */
    private fun clearData() {
        app.dbMessagesManager.clearData()
        app.dbAddressesManager.clearData()
        app.prefManager.clearData()
        app.basketManager.clearData()
        _isUserLogined = false
        clearAttachedDevice()
    }


    // MARK: - PUBLIC

    override fun getIsLogined(): Boolean {
        return _isUserLogined
    }

    override fun loginUser(
        phone: String,
        myCallback: MyCallback<AuthCallbackModel>,
        autoRegName: String
    ) {
        // Auto-registration fallback: with a non-blank autoRegName and a
        // REQUEST_CODE_USER_NOT_FOUND response, the same myCallback receives the registration
        // result instead of the error. For example, loginUser(phone, cb, "Anna") for an unknown
        // phone becomes registration(Anna, phone, "") and cb gets that call's AuthCallbackModel.
        val myRequestCallback = object : MyRequestCallback<AuthCallbackModel> {
            override fun onError(error: String, codeResponse: Int) {
                if (autoRegName.isTrimmedNotEmpty() && codeResponse == AppConst.REQUEST_CODE_USER_NOT_FOUND) {
                    registration(RegistrationUserModel(autoRegName, phone, ""), myCallback)
                } else {
                    myCallback.onError(error)
                }
            }

            override fun onResult(receivedObject: AuthCallbackModel) {
                // The stage token is saved before the caller is notified, so the caller can go
                // straight on to the SMS steps.
                app.prefManager.stageToken = receivedObject.stageToken
                myCallback.onResult(receivedObject)
            }
        }

        val correctPhone = Utils.getCorrectPhone(phone)
        RequestsAuth().loginUser(app.baseContext, correctPhone, myRequestCallback)
    }

    override fun registration(
        registrationModel: RegistrationUserModel,
        myCallback: MyCallback<AuthCallbackModel>
    ) {
        // Mutates the caller's model in place, so the normalized phone stays in that object after
        // the call.
        registrationModel.phone = Utils.getCorrectPhone(registrationModel.phone)
        val callback = object : MyCallback<AuthCallbackModel> {
            override fun onError(error: String) {
                myCallback.onError(error)
            }

            override fun onResult(receivedObject: AuthCallbackModel) {
                app.prefManager.stageToken = receivedObject.stageToken
                myCallback.onResult(receivedObject)
            }
        }
        RequestsAuth().registrationUser(app.baseContext, registrationModel, callback)
    }

    override fun requestForGetSms(stageToken: String) {
        // Fire-and-forget: no callback, so a failure to send the SMS is not reported here.
        RequestsAuth().getSms(stageToken)
    }

    override fun sendSmsCode(
        stageToken: String,
        code: String,
        myCallback: MyCallback<VerifCallbackModel>
    ) {
        RequestsAuth().sendSmsCode(
            app.baseContext, VerificationTokenModel(stageToken, code),
            myCallback
        )
    }

    override fun initUser(
        token: String, userId: String,
        promocode: String?, callback: MyCallback<Boolean>?
    ) {
        // Stored first because initWebSocketManager, reached later in this chain, reads the token
        // from preferences.
        app.prefManager.userToken = token
        app.prefManager.userId = userId

        // Marked logged in before the profile loads, so a failed profile request leaves the flag
        // true with no socket, which is why disconnectWebSocketManager checks
        // isWebSocketInitialized.
        _isUserLogined = true
        app.timerManager.cancelSmsTimer()

        // get profile data
        val myCallback = object : MyCallback<ProfileModels> {
            override fun onError(error: String) {
                callback?.onError(error)
            }

            override fun onResult(receivedObject: ProfileModels) {
                CurrentUser.shared.setUserInfo(receivedObject)
                initWebSocketManager()
                attachDevice(promocode, callback)
            }
        }
        RequestsProfile().getProfileData(myCallback)
    }

    /**
     * Chains two requests: it fetches the notification token, then posts it in an AttachModel. On
     * success the Boolean reports only the promo result: false with no promo code, otherwise the
     * result of tryVerifyPromoCode.
     */
    override fun attachDevice(promocode: String?, callback: MyCallback<Boolean>?) {
        val myCallback = object : MyCallback<String> {
            override fun onError(error: String) {
                callback?.onError(error)
            }

            override fun onResult(receivedObject: String) {
                val attachModel = AttachModel(receivedObject)
                val callbackAttach = object : MyCallback<AttachModelResult> {
                    override fun onError(error: String) {
                        callback?.onError(error)
                    }

                    override fun onResult(receivedObject: AttachModelResult) {
                        // Null and "" both skip verification, but a blank code such as " " is
                        // still sent to tryVerifyPromoCode.
                        if (promocode == null || promocode == "") {
                            callback?.onResult(false)
                        } else {
                            tryVerifyPromoCode(promocode, callback)
                        }
                    }

                }
                RequestsAuth().attachDevice(attachModel, callbackAttach)
            }
        }
        app.notificationManager.getNotifToken(myCallback)
    }

    override fun getTokenIsValid(callback: MyCallback<TokenIsValidModel>) {
        RequestsAuth().getTokenIsValid(callback)
    }

    private fun clearAttachedDevice() {
        // An empty AttachModel with a null callback; clearData calls this during logout.
        RequestsAuth().attachDevice(AttachModel(), null)
    }

    /**
     * Order: user info, then local data and flag, then the socket, then navigation, so the page
     * change happens after the session state is gone.
     */
    override fun logout() {
        CurrentUser.shared.clear()
        clearData()

        disconnectWebSocketManager()
        app.pageManager.setNavigatePage()
    }

    /**
     * When logged out, it also pushes the need-login page built from the three resource ids and
     * returns false; otherwise it just returns true.
     */
    override fun checkLoginAndOpenPage(headerId: Int, imageId: Int, descrId: Int): Boolean {
        if (!_isUserLogined) {
            app.pageManager.addNeedLoginPage(headerId, imageId, descrId)
        }
        return getIsLogined()
    }

    /**
     * Outcomes: already logged in gives true at once; logged out with a blank phone never invokes
     * the callback; otherwise it logs in with auto-registration by name and reports true after
     * either direct initUser or the verification page.
     */
    override fun checkLoginAndAutoReg(phone: String, name: String, callback: MyCallback<Boolean>) {
        if (!_isUserLogined) {
            if (phone.isTrimmedNotEmpty()) {
                loginUser(phone, object : MyCallback<AuthCallbackModel> {
                    override fun onError(error: String) {
                        callback.onError(error)
                    }

                    override fun onResult(receivedObject: AuthCallbackModel) {
                        val userToken = receivedObject.userToken
                        val userId = receivedObject.userId
                        // The confirmation page is skipped only when the config allows it and the
                        // server already returned both a user token and a user id.
                        if (ConfigManager.shared.skipConfirmationPage
                            && userToken.isNotEmpty() && userId.isNotEmpty()
                        ) {

                            initUser(userToken, userId, null, object : MyCallback<Boolean> {
                                override fun onError(error: String) {
                                    callback.onError(error)
                                }
                                override fun onResult(receivedObject: Boolean) {
                                    // Always true on success, ignoring the Boolean, because
                                    // initUser got no promo code and attachDevice would pass
                                    // false.
                                    callback.onResult(true)
                                }
                            })
                        } else {
                            app.pageManager.addVerificationPage(phone, null, object : MySimpleCallback {
                                override fun justCall() {
                                    // Called whenever the verification page invokes justCall; this
                                    // code does not check whether verification succeeded.
                                    callback.onResult(true)
                                }

                                override fun describeContents(): Int {
                                    return 0
                                }

                                // A callback can't be parcelled, so nothing is written
                                override fun writeToParcel(dest: Parcel, flags: Int) {
                                }
                            })
                        }
                    }
                }, name)
            }
        } else {
            callback.onResult(getIsLogined())
        }
    }

    /**
     * Never calls onError: every error, 400 or not, becomes onResult(false), and only a status of
     * exactly "OK" (case-sensitive) gives true.
     */
    fun tryVerifyPromoCode(promocode: String, callback: MyCallback<Boolean>?) {
        val model = PromoCodeToPost(promocode)
        BonusesRequest().verifyPromoCode(model, object : MyCallback<VerifyPromoCodeModel> {

            override fun onError(error: String) {
                if (error.contains("400")) { // 400 Bad request
                    print("")
                    callback?.onResult(false)
                } else {
                    print("")
                    callback?.onResult(false)
                }

            }

            override fun onResult(receivedObject: VerifyPromoCodeModel) {
                if (receivedObject.status == "OK") {
                    print("")
                    callback?.onResult(true)

                } else {
                    print("")
                    callback?.onResult(false)
                }
            }
        })
    }
} // LoginManager

/*
 * Declares the sign-in and session contract that LoginManager implements. Apart from the two login
 * checks, results come back through MyCallback rather than as return values.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import com.evlarix.foodexpress.api.authorization.AuthCallbackModel
import com.evlarix.foodexpress.api.authorization.RegistrationUserModel
import com.evlarix.foodexpress.api.authorization.TokenIsValidModel
import com.evlarix.foodexpress.api.authorization.VerifCallbackModel
import com.evlarix.foodexpress.common.interfaces.MyCallback

interface LoginManagerInterface {
    fun getIsLogined(): Boolean
    fun getTokenIsValid(callback: MyCallback<TokenIsValidModel>)
    /**
     * autoRegName defaults to "", which turns off the fallback registration when the user is not
     * found.
     */
    fun loginUser(phone: String, myCallback: MyCallback<AuthCallbackModel>,
                  autoRegName: String = "")
    fun registration(registrationModel: RegistrationUserModel, myCallback: MyCallback<AuthCallbackModel>)
    fun requestForGetSms(stageToken: String)
    fun sendSmsCode(stageToken: String, code: String, myCallback: MyCallback<VerifCallbackModel>)
    /**
     * promocode and callback may be null; in LoginManager a true result means a promo code was
     * accepted, not merely that the device was attached.
     */
    fun initUser(token: String, userId: String, promocode: String?, callback: MyCallback<Boolean>?)
    fun attachDevice(promocode: String?, callback: MyCallback<Boolean>?)
    fun logout()
    fun checkLoginAndOpenPage(headerId: Int, imageId: Int, descrId: Int): Boolean
    fun checkLoginAndAutoReg(phone: String, name: String, callback: MyCallback<Boolean>)
}

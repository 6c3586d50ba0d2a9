/*
 * Wraps the authorization calls of InterfaceAuth. Each method builds a call through get_request(),
 * hands it to runEnqueue with a callback, and returns without waiting for the response. Several
 * calls also send the shared tokenBearer value. loginUser, registrationUser and sendSmsCode wrap
 * the caller's callback in an anonymous MyRequestCallback. That wrapper swaps the server's error
 * for a localized string from the given Context when one specific response code comes back. The
 * other methods pass the caller's callback through getConvertedCallback.
 */
package com.evlarix.foodexpress.api.authorization

import android.content.Context
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.BaseRequest
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MyRequestCallback

class RequestsAuth: BaseRequest<InterfaceAuth>(InterfaceAuth::class.java) {
    /**
     * The callback is nullable, and a null one reaches runEnqueue as null, so no one gets the
     * result.
     */
    fun attachDevice(attachModel: AttachModel, callback: MyCallback<AttachModelResult>?) {
        runEnqueue(
            get_request().attachDevice(tokenBearer, ConfigManager.shared.appId, attachModel),
            callback?.getConvertedCallback()
        )
    }

    /**
     * The call passes a null callback, so the caller sees neither the result nor any error.
     */
    fun getSms(token: String) {
        val model = GetSmsModel(token)
        runEnqueue(get_request().getSms(model), null)
    }

    fun getTokenIsValid(callback: MyCallback<TokenIsValidModel>) {
        runEnqueue(get_request().getUserTokenIsValid(tokenBearer, token), callback.getConvertedCallback())
    }

    fun loginUser(context: Context, phone: String, callback: MyRequestCallback<AuthCallbackModel>) {
        val model = LoginUserModel(phone)
        runEnqueue(get_request().loginUser(model), object : MyRequestCallback<AuthCallbackModel>{
            override fun onResult(receivedObject: AuthCallbackModel) {
                callback.onResult(receivedObject)
            }

            override fun onError(error: String, codeResponse: Int) {
                // Unlike registrationUser and sendSmsCode, this keeps codeResponse when
                // forwarding, since the caller's callback is a MyRequestCallback.
                if (codeResponse == AppConst.REQUEST_CODE_USER_NOT_FOUND){
                    callback.onError(context.getString(R.string.request_err_user_not_found), codeResponse)
                }else {
                    callback.onError(error, codeResponse)
                }
            }
        })
    }

    /**create new User by RegistrationUserModel*/
    fun registrationUser(context: Context, userModel: RegistrationUserModel, callback: MyCallback<AuthCallbackModel>){
        runEnqueue(get_request().registrationUser(userModel), object : MyRequestCallback<AuthCallbackModel>{
            override fun onResult(receivedObject: AuthCallbackModel) {
                // A response with status "FAIL" still arrives as a result, so it is turned into an
                // error here, and onResult only sees other statuses.
                if (receivedObject.status == "FAIL"){
                    callback.onError(context.getString(R.string.reqistration_hash_error))
                }else{
                    callback.onResult(receivedObject)
                }
            }

            override fun onError(error: String, codeResponse: Int) {
                // Only REQUEST_CODE_ERROR_REG gets the already-registered text; any other code
                // forwards the server's error and drops the code.
                if (codeResponse == AppConst.REQUEST_CODE_ERROR_REG){
                    callback.onError(context.getString(R.string.request_err_already_registered))
                }else {
                    callback.onError(error)
                }
            }

        })
    }

    /**send SMS verification code together with its token*/
    fun sendSmsCode(context: Context, codeAndTokenModel: VerificationTokenModel, callback: MyCallback<VerifCallbackModel>) {
        runEnqueue(get_request().sendSmsCode(codeAndTokenModel),object : MyRequestCallback<VerifCallbackModel>{
            override fun onResult(receivedObject: VerifCallbackModel) {
                callback.onResult(receivedObject)
            }

            override fun onError(error: String, codeResponse: Int) {
                // REQUEST_CODE_ERROR_SMS becomes the wrong-code message; other failures pass the
                // raw error through.
                if (codeResponse == AppConst.REQUEST_CODE_ERROR_SMS){
                    callback.onError(context.getString(R.string.request_err_wrong_code))
                }else{
                    callback.onError(error)
                }
            }

        })
    }

    fun userDelete(callback: MyCallback<DeleteModelResult>) {
        // With no current user id, an empty string is sent as the id.
        val userId: String = if (CurrentUser.shared.userId != null) CurrentUser.shared.userId!! else ""
        runEnqueue(get_request().userDelete(tokenBearer, userId), callback.getConvertedCallback())
    }

    fun userLogout(callback: MyCallback<LogoutModelResult>) {
        runEnqueue(get_request().userLogout(tokenBearer), callback.getConvertedCallback())
    }
}

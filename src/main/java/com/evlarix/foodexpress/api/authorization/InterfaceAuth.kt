/*
 * Retrofit declarations for phone registration and login, SMS sending and code verification,
 * device attachment, token checks, logout and account removal. Each method only builds a Call, and
 * no request goes out until the caller executes or enqueues it.
 */
package com.evlarix.foodexpress.api.authorization

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

import okhttp3.ResponseBody

interface InterfaceAuth {

    @POST("users/phone/reg_v2")
    fun registrationUser(@Body userModel: RegistrationUserModel): Call<AuthCallbackModel>

    @POST("users/phone/reset_v2")
    fun loginUser(@Body userModel: LoginUserModel): Call<AuthCallbackModel>

    @POST("users/phone/verify/send")
    fun getSms(@Body smsModel: GetSmsModel): Call<ResponseBody>

    @POST("users/phone/verify")
    fun sendSmsCode(@Body codeAndTokenModel: VerificationTokenModel): Call<VerifCallbackModel>

    /**
     * Authorization and AppId headers are sent exactly as passed, so the caller adds any scheme
     * prefix.
     */
    @POST("users/attach_device")
    fun attachDevice(
        @Header("Authorization") userToken: String,
        @Header("AppId") appId: String,
        @Body attachModel: AttachModel
    ): Call<AttachModelResult>

    @GET("users/tokens/{token}")
    fun getUserTokenIsValid(
       @Header("Authorization") userTokenBearer: String, // bearer token
       @Path("token") userToken: String
    ): Call<TokenIsValidModel>

    @POST("users/logout")
    fun userLogout(
        @Header("Authorization") userTokenBearer: String // bearer token
    ): Call<LogoutModelResult>

    @POST("users/{user_id}/remove")
    fun userDelete(
        @Header("Authorization") userTokenBearer: String, // bearer token
        @Path("user_id") userId: String
    ): Call<DeleteModelResult>
}

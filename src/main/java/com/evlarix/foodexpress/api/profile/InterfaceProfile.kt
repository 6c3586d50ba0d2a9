/*
 * Retrofit endpoints for reading and saving the user's profile and loading app configuration, each
 * taking an Authorization header value such as accessUserToken's "Bearer" string.
 */
package com.evlarix.foodexpress.api.profile

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface InterfaceProfile
{
    @GET("users/me")
    fun getProfileData(
        @Header("Authorization") userToken: String
    ): Call<ProfileModels>

    @PUT("users/me/patch")
    fun saveProfileData(
        @Header("Authorization") userToken: String,
        @Body postProfileModel: PostProfileModel
    ): Call<ProfileModels>

    // Both appId defaults are read from ConfigManager.shared at each call, filling header and path
    // alike.
    @GET("applications/{app_id}")
    fun getConfiguration(
        @Header("Authorization") userToken: String,
        @Header("AppId") appId: String = ConfigManager.shared.appId,
        @Path("app_id") app_Id: String = ConfigManager.shared.appId
    ): Call<ConfigurationModel>
}

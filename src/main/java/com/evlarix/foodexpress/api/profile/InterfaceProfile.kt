package com.evlarix.foodexpress.api.profile

import n6.b_2
import p6.a_2
import p6.f_2
import p6.i_2
import p6.p_2
import p6.s_2

/**
 * Every call takes the full Authorization header value, as produced by accessUserToken.
 */
interface InterfaceProfile
{
    @f_2("users/me")
    fun getProfileData(
        @i_2("Authorization") userToken: String
    ): b_2<ProfileModels>

    @p_2("users/me/patch")
    fun saveProfileData(
        @i_2("Authorization") userToken: String,
        @a_2 postProfileModel: PostProfileModel
    ): b_2<ProfileModels>

    // The app id is sent both as the AppId header and as the path segment; both default to the
    // configured value.
    @f_2("applications/{app_id}")
    fun getConfiguration(
        @i_2("Authorization") userToken: String,
        @i_2("AppId") appId: String = ConfigManager.shared.appId,
        @s_2("app_id") app_Id: String = ConfigManager.shared.appId
    ): b_2<ConfigurationModel>
}

/*
 * Registration request body whose hash defaults to sha256 of email + nickname + phone, in that
 * order, with ShaHelper.salt.
 */
package com.evlarix.foodexpress.api.authorization

import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ShaHelper
import com.evlarix.foodexpress.appManagers.helpers.sha256

import com.google.gson.annotations.SerializedName

data class RegistrationUserModel(
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("phone") var phone: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("app_id") val appId: String = ConfigManager.shared.appId,
    @SerializedName("hash") val hash: String = sha256(email + nickname + phone, ShaHelper.salt)

)

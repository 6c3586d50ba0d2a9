/*
 * Login request body whose appId defaults to ConfigManager.shared.appId, read when the model is
 * built.
 */
package com.evlarix.foodexpress.api.authorization

import com.evlarix.foodexpress.api.profile.ConfigManager

import com.google.gson.annotations.SerializedName

data class LoginUserModel(
    @SerializedName("phone") var phone: String = "",
    @SerializedName("app_id") val appId: String = ConfigManager.shared.appId
)

/*
 * Profile update request body; Gson serializes snake_case names and, by default, omits the null
 * birthday and notification fields.
 */
package com.evlarix.foodexpress.api.profile

import com.google.gson.annotations.SerializedName

data class PostProfileModel(
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("birthday_at") val birthdayDate: Long? = null,
    @SerializedName("notify_props") var pushNotificationData: PushNotificationDataModel? = null
)

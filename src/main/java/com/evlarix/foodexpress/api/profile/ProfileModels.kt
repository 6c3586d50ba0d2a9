/*
 * Holds a user profile parsed by Gson, where @SerializedName maps JSON keys that differ from
 * property names. Every field has a default, so a key missing from the JSON leaves an empty
 * string, zero or null.
 */
package com.evlarix.foodexpress.api.profile

import com.google.gson.annotations.SerializedName

data class ProfileModels(
    @SerializedName("id")
    val userId: String = "",
    
    val phone: String = "",
    
    var nickname: String = "",
    
    var email: String = "",
    
    @SerializedName("birthday_at")
    var birthdayDate: Long? = null,
    
    var balance: Float = 0f,
    
    @SerializedName("invited_by")
    var invitedBy: String = "",
    
    @SerializedName("notify_props")
    var pushNotificationData: PushNotificationDataModel? = null,
    
    @SerializedName("blocked_at")
    var blockedAt: Float = 0f
)

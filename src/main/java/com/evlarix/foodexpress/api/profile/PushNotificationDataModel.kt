/*
 * Holds the push notification setting read from JSON key "push", empty by default.
 */
package com.evlarix.foodexpress.api.profile

import com.google.gson.annotations.SerializedName

data class PushNotificationDataModel(
    @SerializedName("push")
    val pushNotificationStatus: String = ""
)

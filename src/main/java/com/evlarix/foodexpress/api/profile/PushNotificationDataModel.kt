package com.evlarix.foodexpress.api.profile

import p2.JsonKey

/**
 * Wraps the "push" value inside the profile's "notify_props" object.
 */
data class PushNotificationDataModel(
    @JsonKey("push")
    val pushNotificationStatus: String = ""
)

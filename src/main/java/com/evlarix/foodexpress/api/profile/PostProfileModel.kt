package com.evlarix.foodexpress.api.profile

import p2.c_2

/**
 * Empty-string defaults mean omitted fields are sent as empty strings, not left out of the
 * request.
 */
data class PostProfileModel(
    @c_2("nickname") val nickname: String = "",
    @c_2("email") val email: String = "",
    @c_2("birthday_at") val birthdayDate: Long? = null,
    @c_2("notify_props") var pushNotificationData: PushNotificationDataModel? = null
)

package com.evlarix.foodexpress.api.authorization

import p2.c_2

/**
 * Both fields default to empty strings when the response leaves them out.
 */
data class VerifCallbackModel(
    @c_2("token")
    val token: String = "",

    @c_2("user_id")
    val user_id: String = ""
)

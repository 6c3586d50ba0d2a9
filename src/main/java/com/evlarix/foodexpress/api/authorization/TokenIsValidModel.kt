package com.evlarix.foodexpress.api.authorization

import p2.c_2

/**
 * The JSON keys "is_active" and "user_id" map to these fields.
 */
data class TokenIsValidModel(
    @c_2("is_active")
    val active: Boolean,
    @c_2("user_id")
    val user_id: String
)

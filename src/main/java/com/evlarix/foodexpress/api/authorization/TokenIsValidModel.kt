/*
 * Gson maps the is_active and user_id fields of the token check response here.
 */
package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

data class TokenIsValidModel(
    @SerializedName("is_active")
    val active: Boolean,
    @SerializedName("user_id")
    val user_id: String
)

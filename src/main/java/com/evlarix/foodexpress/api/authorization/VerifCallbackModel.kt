/*
 * Holds the token and user_id from SMS verification, each defaulting to empty.
 */
package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

data class VerifCallbackModel(
    @SerializedName("token")
    val token: String = "",

    @SerializedName("user_id")
    val user_id: String = ""
)

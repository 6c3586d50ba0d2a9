/*
 * Verify response that carries only the server's status string.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class VerifyPromoCodeModel(
    @SerializedName("status")
    val status: String
)

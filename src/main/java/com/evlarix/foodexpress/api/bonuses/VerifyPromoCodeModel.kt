package com.evlarix.foodexpress.api.bonuses

import p2.SerializedName

/**
 * status is kept as the raw string the server returns.
 */
data class VerifyPromoCodeModel(
    @SerializedName("status")
    val status: String
)

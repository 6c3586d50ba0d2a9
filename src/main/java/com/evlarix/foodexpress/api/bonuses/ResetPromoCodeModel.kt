package com.evlarix.foodexpress.api.bonuses

import p2.SerializedName

/**
 * The new code is read from the "invite_token" key.
 */
data class ResetPromoCodeModel(
    @SerializedName("invite_token")
    val promoCode: String
)

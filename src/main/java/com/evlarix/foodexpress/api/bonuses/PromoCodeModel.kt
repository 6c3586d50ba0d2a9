/*
 * Invite response: the extra field becomes promoCode, alongside a token.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class PromoCodeModel(
    @SerializedName("extra")
    val promoCode: String,
    @SerializedName("token")
    val token: String
)

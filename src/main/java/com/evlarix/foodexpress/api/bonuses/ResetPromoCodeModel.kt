/*
 * Reset response; the code arrives in the invite_token field.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class ResetPromoCodeModel(
    @SerializedName("invite_token")
    val promoCode: String
)

/*
 * Request body for verifyPromoCode, sending the code under the key code.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class PromoCodeToPost(
    @SerializedName("code")
    val code: String = ""
)

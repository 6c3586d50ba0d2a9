/*
 * Gson model holding the status string that cancelOrder returns.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class CancelPaymentModel(
    @SerializedName("status")
    val status: String
)

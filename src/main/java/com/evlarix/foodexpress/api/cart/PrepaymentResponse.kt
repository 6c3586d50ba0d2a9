/*
 * Prepayment reply from the payment gateway: the gateway order id, the payment form URL, and an
 * optional error code and message.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class PrepaymentResponse(@SerializedName("orderId") val orderId: String = "",
                              @SerializedName("formUrl") val urlOrder: String = "",
                              @SerializedName("errorCode") val errorCode: String? = null,
                              @SerializedName("errorMessage") val errorMessage: String? = null)

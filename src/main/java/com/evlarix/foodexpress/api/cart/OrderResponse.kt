/*
 * Maps the JSON "id" field of an order-creation reply to orderId.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class OrderResponse(@SerializedName("id") val orderId: String = "")

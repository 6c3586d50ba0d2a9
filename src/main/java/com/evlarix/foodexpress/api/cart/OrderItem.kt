/*
 * Gson model of one order position: a product id and its quantity.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class OrderItem (

    @SerializedName("product_id")
    val productId: String = "",
    @SerializedName("quantity")
    val quantity: Int = 0
)

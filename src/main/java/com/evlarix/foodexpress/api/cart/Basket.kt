/*
 * Gson model of a basket: an integer total plus products parsed from the "items" key.
 */
package com.evlarix.foodexpress.api.cart

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class Basket(
    @SerializedName("totalPrice")
    val totalPrice: Int,
    @SerializedName("items")
    val products: ArrayList<BasketProduct>
)

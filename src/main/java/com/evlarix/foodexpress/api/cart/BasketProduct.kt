/*
 * Gson model of one product in the basket, with price and value kept as strings.
 */
package com.evlarix.foodexpress.api.cart

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * The JSON "preview" key fills description and the "description" key fills htmlDescription, and
 * media is declared nullable.
 */
data class BasketProduct(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("preview")
    val description: String = "",
    @SerializedName("description")
    val htmlDescription: String = "",
    @SerializedName("value")
    val value: String,
    @SerializedName("media")
    val media: ArrayList<BasketMedia>? = arrayListOf()
)

/*
 * Gson model that reads the same JSON keys as Product, with defaults so absent fields become empty
 * strings, zero, false or null.
 */
package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Unlike Product, name and price are read-only and no product check is derived from type.
 */
data class ProductDup(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("preview") val description: String = "",
        @SerializedName("description") val htmlDescription: String = "",
        @SerializedName("price") val price: Int = 0,
        @SerializedName("measure") val value: String = "",
        @SerializedName("media") val media: ArrayList<Media>? = arrayListOf(),
        var cartId: String? = null,
        @SerializedName("active") val isActive: Boolean = false,
        @SerializedName("status") val status: String = "",
        @SerializedName("type") var type: String = "",
        @SerializedName("category") val category: Category? = null
)

/*
 * Gson model for one promotion, where the JSON name key fills title and an absent product_id
 * leaves productId null.
 */
package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class Promotion(
        @SerializedName("name") val title: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("product_id") var productId: String? = null,
        @SerializedName("media") val media: ArrayList<Media> = arrayListOf(),
        @SerializedName("active") val active: Boolean = false,
        @SerializedName("status") val status: String = ""
)

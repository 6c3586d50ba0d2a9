/*
 * Gson model of one media entry attached to a basket product.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class BasketMedia(
    @SerializedName("id")
    val id: Int,
    @SerializedName("fileId")
    val fileId: String
)

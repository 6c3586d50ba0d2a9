/*
 * Response body; Gson reads its "orders" JSON object into a map of Order values keyed by string.
 */
package com.evlarix.foodexpress.api.history

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class OrderModel(
        @SerializedName("orders")
    val orders:LinkedTreeMap<String,Order> = LinkedTreeMap()
)

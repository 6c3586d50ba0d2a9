/*
 * Parses the JSON "zones" object into an insertion-ordered map of string keys to DeliveryRegion
 * values.
 */
package com.evlarix.foodexpress.api.delivery

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class DeliveryRegionsResponse(
    @SerializedName("zones")
    val deliveryRegions: LinkedTreeMap<String, DeliveryRegion> = LinkedTreeMap()
)

/*
 * Gson-mapped delivery zone; each field is read from the JSON key in its annotation and falls back
 * to empty, zero or false when absent.
 */
package com.evlarix.foodexpress.api.delivery

import com.google.gson.annotations.SerializedName

data class DeliveryRegion(
    @SerializedName("id")
    val deliveryRegionId: String = "",
    @SerializedName("name")
    val deliveryRegionName: String = "",
    @SerializedName("free_gte")
    val deliveryRegionMinSum: Int = 0,
    @SerializedName("description")
    val deliveryRegionDescription: String = "",
    @SerializedName("price")
    val deliveryRegionPrice: Int = 0,
    @SerializedName("active")
    val deliveryRegionActive: Boolean = false,
    @SerializedName("office_id")
    val deliveryRegionBranchId: String = ""
    )
{

    companion object {
        /**
         * Process-wide mutable list that starts empty until something assigns it.
         */
        var deliveryRegions = listOf<DeliveryRegion>()
    }
}

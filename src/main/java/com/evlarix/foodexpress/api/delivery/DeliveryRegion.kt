package com.evlarix.foodexpress.api.delivery

import p2.c_2

/**
 * Every field has a default, so a region missing keys in the response still builds, with empty
 * strings, zero sums and inactive.
 */
data class DeliveryRegion(
    @c_2("id")
    val deliveryRegionId: String = "",
    @c_2("name")
    val deliveryRegionName: String = "",
    @c_2("free_gte")
    val deliveryRegionMinSum: Int = 0,
    @c_2("description")
    val deliveryRegionDesription: String = "",
    @c_2("price")
    val deliveryRegionPrice: Int = 0,
    @c_2("active")
    val deliveryRegionActive: Boolean = false,
    @c_2("office_id")
    val deliveryRegionBranchId: String = ""
    )
{

    companion object {
        var deliveryRegions = listOf<DeliveryRegion>()
    }
}

package com.evlarix.foodexpress.api.delivery

import p2.c_2
import q2.g_2

/**
 * Regions arrive keyed by string under "zones"; a missing key leaves an empty map.
 */
data class DeliveryRegionsResponse(
    @c_2("zones")
    val deliveryRegions: g_2<String, DeliveryRegion> = g_2()
)

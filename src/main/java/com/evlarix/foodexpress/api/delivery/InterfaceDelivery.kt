package com.evlarix.foodexpress.api.delivery

import com.evlarix.foodexpress.api.profile.ConfigManager
import n6.b_2
import p6.f_2
import p6.i_2
import p6.t_2

/**
 * The app id header defaults from ConfigManager, so callers normally pass only the token and
 * branch id.
 */
interface InterfaceDelivery {
    @f_2("zones")
    fun getDeliveryRegions(
        @i_2("Authorization") userTokenBearer: String,
        @i_2("AppId") appId: String = ConfigManager.shared.appId,
        @t_2("office_id") branchId: String
    ): b_2<DeliveryRegionsResponse>
}

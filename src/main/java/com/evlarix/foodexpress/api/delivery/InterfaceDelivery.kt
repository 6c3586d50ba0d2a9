/*
 * Retrofit GET of zones: the token and app id are sent as headers and the branch id as the
 * office_id query, returning a DeliveryRegionsResponse call.
 */
package com.evlarix.foodexpress.api.delivery

import com.evlarix.foodexpress.api.profile.ConfigManager
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface InterfaceDelivery {
    @GET("zones")
    fun getDeliveryRegions(
        @Header("Authorization") userTokenBearer: String,
        @Header("AppId") appId: String = ConfigManager.shared.appId,
        @Query("office_id") branchId: String
    ): Call<DeliveryRegionsResponse>
}

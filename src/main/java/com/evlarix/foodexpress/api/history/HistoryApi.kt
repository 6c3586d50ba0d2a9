/*
 * Declares the Retrofit GET for the user's orders, with the Authorization header and the page and
 * per_page query values given per call.
 */
package com.evlarix.foodexpress.api.history

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface HistoryApi {
    @GET("users/me/orders")
    fun getOrders(@Header("Authorization") userTokenBearer: String,@Query("page") pageNumber: Int,@Query("per_page") pagingUnit: Int): Call<OrderModel>
}

/*
 * Retrofit declarations for the basket and order calls, where every method takes the
 * caller-supplied Authorization header value and returns a Call that does nothing until it is
 * executed or enqueued. The two basket calls post a list of product ids and both return
 * DetailedProducts. createOrder posts an OrderForPost and the terms call posts an
 * OrderTermsForPost. The remaining three calls put the order id into the URL path.
 */
package com.evlarix.foodexpress.api.cart

import com.evlarix.foodexpress.api.menu.DetailedProducts

import java.util.ArrayList

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface InterfaceBasket {
    @POST("basket/update")
    fun updateProductInfo(@Header("Authorization") userTokenBearer: String,
                          @Body productIds: ArrayList<String>
    ): Call<DetailedProducts>

    @POST("basket/extras")
    fun getSubproductsCountForProducts(@Header("Authorization") userTokenBearer: String,
                          @Body productIds: ArrayList<String>
    ): Call<DetailedProducts>

    @POST("orders")
    fun createOrder(
        @Header("Authorization") userTokenBearer: String,
        @Body orderForPost: OrderForPost
    ): Call<OrderResponse>


    @POST("acquiring/terms/prepare")
    fun getOrderTerms(@Header("Authorization") userTokenBearer: String,
                      @Body orderTermsForPost: OrderTermsForPost
    ): Call<OrderTermsModel>


    /**
     * The response type is Any, so Gson parses the body into generic maps, lists and primitives
     * rather than a model.
     */
    @GET("orders/{order_id}")
    fun getOrder(
        @Header("Authorization") userTokenBearer: String,
        @Path("order_id") orderId: String
    ):  Call<Any>

    @GET("orders/{order_id}/prepayment")
    fun prepaymentOrder(@Header("Authorization") userTokenBearer: String,
                              @Path("order_id") orderId: String
    ):  Call<PrepaymentResponse>

    @GET("orders/{order_id}/cancel")
    fun cancelOrder(@Header("Authorization") userTokenBearer: String,
                    @Path("order_id") orderId: String
    ):  Call<CancelPaymentModel>


}

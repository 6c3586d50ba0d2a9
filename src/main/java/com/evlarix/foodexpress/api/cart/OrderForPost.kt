/*
 * Gson request body that createOrder sends, with every field given a default so callers fill in
 * only what an order needs.
 */
package com.evlarix.foodexpress.api.cart

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Serialized keys are the server's own names, deliveryDate is a Long that defaults to 0 when
 * unset, and timeZoneOffset is the only var, so it can be changed after construction.
 */
data class OrderForPost(

    @SerializedName("pay_system_id")
    val paySystemType: String = "",
    @SerializedName("delivery_id")
    val deliveryType: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("delivery_at")
    val deliveryDate: Long = 0L,
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("positions")
    val orderItems: ArrayList<OrderItem> = arrayListOf(),
    @SerializedName("discount_value")
    val bonuses: Int = 0,
    @SerializedName("zone_offeset")
    var timeZoneOffset: Long = 0,
    @SerializedName("utcDelirveryAt")
    val utcDelirveryAt: String = "",
    @SerializedName("zone_id")
    val deliveryRegionId: String = "",
    @SerializedName("office_id")
    val branchId: String = ""
)

package com.evlarix.foodexpress.api.profile

import com.google.gson.annotations.SerializedName

/**
 * Fields tagged with SerializedName take their values from the named keys. The untagged colour vars carry no
 * key, and being var they can be set after construction. Defaults fill keys the payload omits, so
 * cash is true and blockedAt is "1" unless sent.
 */
data class ConfigurationModel(
    @SerializedName("email")
    val email: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("settings")
    val settings: String = "",
    @SerializedName("cash")
    val cash: Boolean = true,
    @SerializedName("aq_type")
    val acquiring: String = "",
    @SerializedName("blocked_at")
    val blockedAt: String = "1",
    @SerializedName("shipping_rule")
    val delivery: Boolean? = null,
    @SerializedName("shipping_price")
    val deliveryPrice: Int? = null,
    @SerializedName("shipping_price_threshold")
    val deliveryPriceThreshold: Int? = null,
    @SerializedName("shipping_price_after")
    val deliveryPriceAfter: Int? = null,
    @SerializedName("shipping_price_before")
    val deliveryPriceBefore: Int? = null,
    @SerializedName("delivery_method_version")
    val isDeliveryMethodNew: Int? = null,
    @SerializedName("push_only")
    val skipConfirmationPage: Boolean = false,

    var primaryColor: String = "",
    var buttonsColor: String = "",
    var primaryTextColor: String = "",
    var secondaryTextColor: String = "",
    var backgroundColor: String = "",
    var navigationBarGradientFirstColor: String = "",
    var navigationBarGradientColor: String = ""
)

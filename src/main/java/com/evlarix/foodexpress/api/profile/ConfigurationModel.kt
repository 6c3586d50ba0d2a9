package com.evlarix.foodexpress.api.profile

import p2.c_2

/**
 * Fields tagged with c_2 take their values from the named keys. The untagged colour vars carry no
 * key, and being var they can be set after construction. Defaults fill keys the payload omits, so
 * cash is true and blockedAt is "1" unless sent.
 */
data class ConfigurationModel(
    @c_2("email")
    val email: String = "",
    @c_2("phone")
    val phone: String = "",
    @c_2("settings")
    val settings: String = "",
    @c_2("cash")
    val cash: Boolean = true,
    @c_2("aq_type")
    val acquiring: String = "",
    @c_2("blocked_at")
    val blockedAt: String = "1",
    @c_2("shipping_rule")
    val delivery: Boolean? = null,
    @c_2("shipping_price")
    val deliveryPrice: Int? = null,
    @c_2("shipping_price_threshold")
    val deliveryPriceThreshold: Int? = null,
    @c_2("shipping_price_after")
    val deliveryPriceAfter: Int? = null,
    @c_2("shipping_price_before")
    val deliveryPriceBefore: Int? = null,
    @c_2("delivery_method_version")
    val isDeliveryMethodNew: Int? = null,
    @c_2("push_only")
    val skipConforamationPage: Boolean = false,

    var primaryColor: String = "",
    var buttonsColor: String = "",
    var primaryTextColor: String = "",
    var secondaryTextColor: String = "",
    var backgroundColor: String = "",
    var navigationBarGradientFirstColor: String = "",
    var navigationBarGradientColor: String = ""
)

package com.evlarix.foodexpress.api.cart

import p2.c_2

/**
 * The "id" JSON key maps to orderId; an absent key leaves an empty string.
 */
data class OrderResponse(@c_2("id") val orderId: String = "")

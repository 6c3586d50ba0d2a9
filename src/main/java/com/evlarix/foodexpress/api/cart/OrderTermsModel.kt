package com.evlarix.foodexpress.api.cart

import p2.c_2

/**
 * Both fields stay null when the response omits their keys.
 */
data class OrderTermsModel (@c_2("return_url") val url: String? = null,
                            @c_2("status") val status: String? = null)

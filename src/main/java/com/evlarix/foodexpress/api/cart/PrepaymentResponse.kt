package com.evlarix.foodexpress.api.cart

import p2.c_2

/**
 * The errorCode and errorMessage fields are nullable, so absent error keys stay null, while absent
 * ids fall back to empty strings.
 */
data class PrepaymentResponse(@c_2("orderId") val orderId: String = "",
                              @c_2("formUrl") val urlOrder: String = "",
                              @c_2("errorCode") val errorCode: String? = null,
                              @c_2("errorMessage") val errorMessage: String? = null)

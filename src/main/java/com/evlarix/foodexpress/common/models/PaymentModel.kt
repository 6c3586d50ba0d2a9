/*
 * Payment data holding a mutable email that is empty by default.
 */
package com.evlarix.foodexpress.common.models

data class PaymentModel(
    var email: String = ""
)

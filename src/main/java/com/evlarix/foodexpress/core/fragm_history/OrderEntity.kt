/*
 * One line item of an order, with its name and price.
 */
package com.evlarix.foodexpress.core.fragm_history

data class OrderEntity(val name: String, val price: Double)

/*
 * One line item of an order, holding the name, price and quantity read from the order's positions.
 */
package com.evlarix.foodexpress.core.fragm_his_orders

data class HistOrderEntity(val name: String, val price: Double, val quantity: Int)

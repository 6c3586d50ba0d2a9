/*
 * One past order: its creation time as text, plus its line items.
 */
package com.evlarix.foodexpress.core.fragm_history

data class Order(val createdAt: String, val positions: ArrayList<OrderEntity>)

/*
 * One past order with its creation time, total price and line items.
 */
package com.evlarix.foodexpress.core.fragm_his_orders

import java.util.Date

data class HistOrder(val date: Date, val price: Double, val entitiesGroup: ArrayList<HistOrderEntity>)

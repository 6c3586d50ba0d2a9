/*
 * Holds the string codes for order delivery and payment types; JvmName exposes them to Java on
 * class BasketManagerKt.
 */
@file:JvmName("BasketManagerKt")

package com.evlarix.foodexpress.appManagers.data

const val ORDER_DELIVERY_TYPE_COURIER = "courier"

const val ORDER_DELIVERY_TYPE_PICKUP = "pickup"

const val ORDER_PAYMENT_TYPE_CASH = "cash"

const val ORDER_PAYMENT_TYPE_CARD_IN_APP = "card"

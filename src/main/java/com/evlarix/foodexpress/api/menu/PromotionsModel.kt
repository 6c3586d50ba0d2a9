/*
 * Gson model pairing an order list of strings with a map of Promotion objects keyed by string.
 */
package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

import com.google.gson.internal.LinkedTreeMap

data class PromotionsModel(
        @SerializedName("order") val order: ArrayList<String> = arrayListOf(),
        @SerializedName("promos") val promos: LinkedTreeMap<String, Promotion> = LinkedTreeMap()
)

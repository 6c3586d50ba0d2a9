/*
 * A page of products from getPagingProductsList: an order string list plus products keyed in a
 * replaceable LinkedTreeMap.
 */
package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

import com.google.gson.internal.LinkedTreeMap

data class DetailedProducts(
        @SerializedName("order") val order: ArrayList<String> = ArrayList(),
        @SerializedName("products") var products: LinkedTreeMap<String, Product> = LinkedTreeMap()
)

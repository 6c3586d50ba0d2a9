package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import p2.c_2

import q2.g_2

/**
 * order lists product keys; products holds the entries, kept in a map.
 */
data class DetailedProducts(
        @c_2("order") val order: ArrayList<String> = ArrayList(),
        @c_2("products") var products: g_2<String, Product> = g_2()
)

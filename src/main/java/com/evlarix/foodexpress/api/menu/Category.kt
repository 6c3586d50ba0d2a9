package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import p2.a_2
import p2.c_2

data class Category(
        @c_2("name") val name: String = "",
        @c_2("id") val id: String = "",
        @c_2("children") val children: ArrayList<Category>? = null
){
    /**
     * isOpened and level are marked a_2, kept off the wire and held only locally.
     */
    @a_2
    var isOpened = false
    @a_2
    var level = 0
}

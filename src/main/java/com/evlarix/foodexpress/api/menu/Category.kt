package com.evlarix.foodexpress.api.menu

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Category(
        @SerializedName("name") val name: String = "",
        @SerializedName("id") val id: String = "",
        @SerializedName("children") val children: ArrayList<Category>? = null
){
    /**
     * isOpened and level are marked @Expose, kept off the wire and held only locally.
     */
    @Expose
    var isOpened = false
    @Expose
    var level = 0
}

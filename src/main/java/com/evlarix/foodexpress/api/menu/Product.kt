/*
 * Describes one menu item that Gson fills from JSON, mapping keys such as preview to description
 * and measure to value.
 */
package com.evlarix.foodexpress.api.menu

import com.evlarix.foodexpress.api.profile.ConfigManager

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class Product(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") var name: String = "",
        @SerializedName("preview") val description: String = "",
        @SerializedName("description") val htmlDescription: String = "",
        @SerializedName("price") var price: Int = 0,
        @SerializedName("measure") val value: String = "",
        @SerializedName("media") val media: ArrayList<Media>? = arrayListOf(),
        var cartId: String? = null,
        @SerializedName("active") val isActive: Boolean = false,
        @SerializedName("status") val status: String = "",
        @SerializedName("type") var type: String = "",
        @SerializedName("category") val category: Category? = null
){
    /**
     * Declared in the class body, so equals, hashCode and copy ignore it; it is read once from the
     * shared config when the object is built.
     */
    private var isProduct: Boolean = ConfigManager.shared.appIsProduct

    /**
     * "product" gives true and "service" gives false; any other type, including the empty default,
     * uses the shared config flag as read at call time.
     */
    fun isProduct() = when (type) {
        "product" -> true
        "service" -> false
        else -> ConfigManager.shared.appIsProduct
    }
}

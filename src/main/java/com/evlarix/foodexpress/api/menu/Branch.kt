/*
 * Gson model of one branch; JSON id, name and description map to branch-prefixed properties.
 */
package com.evlarix.foodexpress.api.menu

import com.google.gson.annotations.SerializedName

data class Branch(
    @SerializedName("id") val branchId: String = "",
    @SerializedName("name") val branchName: String = "",
    @SerializedName("description") val branchDescription: String = ""
)

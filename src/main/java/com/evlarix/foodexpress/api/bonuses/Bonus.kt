/*
 * One bonus transaction parsed by Gson: its creation time as a Double, an integer value and a
 * description.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class Bonus(
    @SerializedName("create_at")
    val createdAt: Double,
    @SerializedName("value")
    val value: Int,
    @SerializedName("description")
    val description: String
)

/*
 * One level as Gson reads it: a string id, the level number, the value field kept as levelPercent,
 * bonuses earned and the invited count.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class Level(
    @SerializedName("id")
    val levelId: String,
    @SerializedName("lvl")
    val levelNumber: Int,
    @SerializedName("value")
    val levelPercent: Int,
    @SerializedName("bonus_earned")
    val levelBonuses: Int,
    @SerializedName("invited")
    val levelInvited: Int
)

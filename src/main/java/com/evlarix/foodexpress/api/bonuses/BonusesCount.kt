/*
 * Response of basket/limits: the total bonuses that can be spent.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

data class BonusesCount(
    @SerializedName("total")
    val totalBonusesToSpend: Int
)

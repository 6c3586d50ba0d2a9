package com.evlarix.foodexpress.api.bonuses

import p2.SerializedName

import q2.ObjectMap

/**
 * Transactions arrive keyed by string; the empty default covers a response without "transactions".
 */
data class BonusModel(
    @SerializedName("transactions")
    val bonuses: ObjectMap<String, Bonus> = ObjectMap()
)

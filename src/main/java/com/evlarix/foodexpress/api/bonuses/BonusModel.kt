/*
 * Wraps the transactions JSON object as a string-keyed map of Bonus entries.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

import com.google.gson.internal.LinkedTreeMap

data class BonusModel(
    @SerializedName("transactions")
    val bonuses: LinkedTreeMap<String, Bonus> = LinkedTreeMap()
)

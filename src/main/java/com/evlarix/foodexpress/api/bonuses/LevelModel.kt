/*
 * Reads the levels JSON object into a string-keyed map of Level, which stays empty if the key is
 * absent.
 */
package com.evlarix.foodexpress.api.bonuses

import com.google.gson.annotations.SerializedName

import com.google.gson.internal.LinkedTreeMap

data class LevelModel(
    @SerializedName("levels")
    val levels: LinkedTreeMap<String, Level> = LinkedTreeMap()
)

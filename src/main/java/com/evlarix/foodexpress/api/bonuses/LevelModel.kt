package com.evlarix.foodexpress.api.bonuses

import p2.SerializedName

import q2.ObjectMap

/**
 * Levels arrive keyed by string; an absent "levels" key yields an empty map.
 */
data class LevelModel(
    @SerializedName("levels")
    val levels: ObjectMap<String, Level> = ObjectMap()
)

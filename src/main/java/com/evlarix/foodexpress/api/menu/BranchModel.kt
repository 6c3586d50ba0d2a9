/*
 * Wraps the JSON offices object as a LinkedTreeMap of keys to Branch entries.
 */
package com.evlarix.foodexpress.api.menu

import com.google.gson.annotations.SerializedName

import com.google.gson.internal.LinkedTreeMap

data class BranchModel (
    @SerializedName("offices") val branches: LinkedTreeMap<String, Branch> = LinkedTreeMap()
)

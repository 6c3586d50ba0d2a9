package com.evlarix.foodexpress.api.menu

import p2.c_2

/**
 * Every field defaults to an empty string, so a missing JSON key never yields null.
 */
data class Branch(
    @c_2("id") val branchId: String = "",
    @c_2("name") val branchName: String = "",
    @c_2("description") val branchDescription: String = ""
)

package com.evlarix.foodexpress.api.menu

import p2.c_2

import q2.g_2

/**
 * Branches arrive as a map under the "offices" key; empty when absent.
 */
data class BranchModel (
    @c_2("offices") val branches: g_2<String, Branch> = g_2()
)

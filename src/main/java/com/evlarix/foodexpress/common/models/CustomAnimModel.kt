/*
 * Four Int animation values: enter, exit, and the matching pop enter and pop exit.
 */
package com.evlarix.foodexpress.common.models

data class CustomAnimModel(
    val enter: Int,
    val exit: Int,
    val popEnter: Int,
    val popExit: Int
)

/*
 * Result of the attach-device call, read from its status field.
 */
package com.evlarix.foodexpress.api.authorization

data class AttachModelResult (
    val status: String = ""
)

/*
 * Result of the logout call, holding only the returned status.
 */
package com.evlarix.foodexpress.api.authorization

data class LogoutModelResult(
    val status: String = ""
)

/*
 * Result of the user-removal call, exposing only its status string.
 */
package com.evlarix.foodexpress.api.authorization

data class DeleteModelResult(val status: String = "")

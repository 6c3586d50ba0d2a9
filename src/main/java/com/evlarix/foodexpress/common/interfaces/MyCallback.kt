/*
 * Generic callback that reports either a typed result or an error message string.
 */
package com.evlarix.foodexpress.common.interfaces

interface MyCallback<out T> {
    fun onResult(receivedObject: @UnsafeVariance T)
    fun onError(error: String)
}

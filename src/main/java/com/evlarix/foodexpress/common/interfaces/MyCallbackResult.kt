/*
 * Result-only callback; @UnsafeVariance lets the covariant type appear as a parameter.
 */
package com.evlarix.foodexpress.common.interfaces

interface MyCallbackResult<out T> {
    fun onResult(receivedObject: @UnsafeVariance T)
}

/*
 * Callback that delivers a typed result, or an error message together with a response code.
 */
package com.evlarix.foodexpress.common.interfaces

interface MyRequestCallback<out T> {
    fun onResult(receivedObject: @UnsafeVariance T)
    fun onError(error: String, codeResponse: Int)
}

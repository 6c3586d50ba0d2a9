/*
 * Callback for balance changes pushed by CurrentUser; the value may be null.
 */
package com.evlarix.foodexpress.api.profile

interface CurrentUserListener
{
    fun balanceDidChanged(newBalance: Float?)
}

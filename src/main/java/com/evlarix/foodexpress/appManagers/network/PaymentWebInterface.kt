package com.evlarix.foodexpress.appManagers.network

/**
 * Implemented by the screen hosting the payment page.
 */
interface PaymentWebInterface {
    /* This callback is called when the payment page navigates to a redirect host */
    fun pageWasRedirected()
}

/*
 * Callback the payment view invokes once its page reports a redirect.
 */
package com.evlarix.foodexpress.core.fragm_webview_payment

interface WebPaymentViewCompletionListener {
    fun webPaymantComplite()
}

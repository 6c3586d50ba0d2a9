package com.evlarix.foodexpress.appManagers.network

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewPaymentClient(private val _webInterface: PaymentWebInterface) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        /* Notify the listener when the requested URL points to one of the redirect hosts */
        if (request?.url.toString().contains("app-redirect.example")
            || request?.url.toString().contains("merchant-redirect.example")) {
            _webInterface.pageWasRedirected()
        }

        // The base call is still returned, so the WebView keeps loading the redirect page after
        // notifying.
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Older overload used before API 24; kept so redirect detection also works there.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        /* Notify the listener when the requested URL points to one of the redirect hosts */
        if (url != null && (url.contains("app-redirect.example")
            || url.contains("merchant-redirect.example"))) {
            _webInterface.pageWasRedirected()
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}

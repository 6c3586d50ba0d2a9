package com.evlarix.foodexpress.jobs

import android.webkit.WebView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

class OrderCardTest : OrderFlowTestBase() {

    /**
     * J15: a card order opens the server's payment form in the web view; the form's link pays the order
     * and redirects to the shop's return address, on which the app leaves the payment page for the chat.
     */
    @Test
    fun cardOrderIsPaidInTheWebViewUpToTheRedirect() {
        launch()
        signInWithBalance("79990001501", 0)
        fillBasket(1)
        openDelivery()
        choosePickup()
        continueToOrder()
        click(R.id.payTypeCard)
        click(R.id.orderNextBtn)

        val payment = waitForPage<WebPaymentView>()
        val order = server.state.orders.single()
        assertEquals("card", order.paySystemId)
        val webView = payment.requireView().findViewById<WebView>(R.id.paymentWebView)
        // lastLoadedUrl is the URL the app asked the web view to load: the server's payment form.
        val formUrl = shadowOf(webView).lastLoadedUrl
        assertTrue(formUrl, formUrl.startsWith(server.baseUrl + "pay/"))

        // Robolectric's WebView loads nothing: the browser's part is done here over HTTP.
        val form = (URL(formUrl).openConnection() as HttpURLConnection).inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        // The form's first link; !! fails the test if the form has none.
        val link = Regex("href=\"([^\"]+)\"").find(form)!!.groupValues[1]
        assertEquals("$formUrl/confirm", link)
        val confirm = URL(link).openConnection() as HttpURLConnection
        // The redirect isn't followed, so that its Location and the 302 status can be read and
        // handed to the app.
        confirm.instanceFollowRedirects = false
        // Reading a header sends the request, and the order is paid on the server before the
        // status is checked.
        val redirect = confirm.getHeaderField("Location")
        assertEquals(302, confirm.responseCode)
        assertTrue(server.state.orders.single().payedAt > 0)

        // The app's WebViewClient gets the redirect as a browser would pass it; the return address
        // is what closes the payment page.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        waitUntil("chat after payment") { page<WebPaymentView>() == null && pages().last() is ChatView }
    }
}

/*
 * Shows a payment page in a WebView: the URL arrives in the fragment arguments, and the WebView
 * loads it with a client that reports redirects. On a redirect the page notifies its completion
 * listener and navigates back to the chat page. The listener is set from outside through
 * setCompletionListener and may be absent.
 */
package com.evlarix.foodexpress.core.fragm_webview_payment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.network.PaymentWebInterface
import com.evlarix.foodexpress.appManagers.network.WebViewPaymentClient
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_chat.ChatView

@SuppressLint("ValidFragment")
class WebPaymentView : BaseFragmAndView<WebPaymentModel, WebPaymentView, WebPaymentPresenter>(), WebPaymentContract.TView{

    private var _urlLink: String? = null
    private var completionListener: WebPaymentViewCompletionListener? = null

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = WebPaymentPresenter(WebPaymentModel())
        _mvpPresenter.attachView(this)
        // Any non-String value under the key is ignored, leaving _urlLink null so lightInitViews
        // skips the WebView setup.
        arguments?.get(BUNDLE_KEY_PAYMENT_URL_LINK)?.let {
            if (it is String) {
                _urlLink = it
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun lightInitViews() {
        super.lightInitViews()
        _urlLink?.let {
            // The client gets _webInterface so it can call pageWasRedirected; that property is
            // built during construction, before this method runs.
            requireView().findViewById<WebView>(R.id.paymentWebView)?.webViewClient = WebViewPaymentClient(_webInterface)
            requireView().findViewById<WebView>(R.id.paymentWebView)?.settings?.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.paymentWebView)?.setBackgroundColor(Color.TRANSPARENT);
            requireView().findViewById<WebView>(R.id.paymentWebView)?.loadUrl(it)
        }
    }

    override fun loadData() {
        super.loadData()
        requireView().findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener {
            _mvpPresenter.clickOnBack()
        }
    }

    override fun setCompletionListener(completionListener: Any?) {
        // Objects of any other type are dropped silently, and the previous listener, if any,
        // stays.
        if (completionListener is WebPaymentViewCompletionListener) {
            this.completionListener = completionListener
        }
    }

    private val _webInterface = object: PaymentWebInterface {
        // Reads completionListener only when invoked, so a listener set after loading started is
        // still notified, and always before the page switch.
        override fun pageWasRedirected() {
            //call listener
            completionListener?.webPaymantComplite()
            //Switch page
            _pageManager.onBackPressToPage(ChatView::class.java)
        }
    }



}

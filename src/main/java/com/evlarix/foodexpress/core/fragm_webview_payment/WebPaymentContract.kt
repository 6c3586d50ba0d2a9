/*
 * Declares the payment page's MVP contract and the bundle key for its URL; only the view adds a
 * member, a completion listener setter taking any object.
 */
package com.evlarix.foodexpress.core.fragm_webview_payment

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

const val BUNDLE_KEY_PAYMENT_URL_LINK = "BUNDLE_KEY_PAYMENT_URL_LINK"

interface WebPaymentContract {
    interface TPresenter<V : MvpView>: MvpPresenter<V>
    interface TModel: MvpModel
    interface TView: MvpView {
        fun setCompletionListener(completionListener: Any?)
    }
}

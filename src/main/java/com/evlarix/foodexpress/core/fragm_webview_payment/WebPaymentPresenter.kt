/*
 * Presenter for the payment page, adding nothing beyond BasePresenter's behaviour for this view.
 */
package com.evlarix.foodexpress.core.fragm_webview_payment

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class WebPaymentPresenter(model: WebPaymentModel): BasePresenter<WebPaymentView,WebPaymentModel>(model),
    WebPaymentContract.TPresenter<WebPaymentView> {
}

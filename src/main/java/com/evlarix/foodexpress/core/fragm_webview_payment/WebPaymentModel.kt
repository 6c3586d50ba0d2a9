/*
 * Empty model that only satisfies the payment contract's model type.
 */
package com.evlarix.foodexpress.core.fragm_webview_payment

class WebPaymentModel : WebPaymentContract.TModel

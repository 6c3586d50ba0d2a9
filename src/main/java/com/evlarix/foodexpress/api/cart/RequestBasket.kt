package com.evlarix.foodexpress.api.cart

import com.evlarix.foodexpress.api.BaseProductsRequest
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.common.interfaces.MyCallback

/**
 * Every call sends tokenBearer and hands the reply through getConvertedCallback, so the callback
 * receives the typed model.
 */
class RequestBasket : BaseProductsRequest<InterfaceBasket>(InterfaceBasket::class.java) {

    /**
     * Создать заказ
     * @param orderForPost - данные для создания заказа
     * @param callback - ответ с id заказа
     */
    fun createOrder(orderForPost: OrderForPost, callback: MyCallback<OrderResponse>) {
        // The order id for later getOrder, cancelOrder and prepaymentOrder calls comes back in
        // OrderResponse.
        runEnqueue(get_request().createOrder(tokenBearer, orderForPost),
                getConvertedCallback(callback))
    }

    /**
     * The reply is typed as Any, so callers must inspect its shape themselves.
     */
    fun getOrder(orderId: String, callback: MyCallback<Any>) {
        runEnqueue(get_request().getOrder(tokenBearer, orderId),
                getConvertedCallback(callback))
    }

    /**
     * Отменить заказ
     */
    fun cancelOrder(orderId: String, callback: MyCallback<CancelPaymentModel>) {
        runEnqueue(get_request().cancelOrder(tokenBearer, orderId),
                getConvertedCallback(callback))
    }

    /**
     * Получить ссылку на документ с условиями пользовательского соглашения
     */
    fun getOrderTerms(callback: MyCallback<OrderTermsModel>) {
        // The request body is a fresh OrderTermsForPost, so it always carries the current
        // configured appId.
        runEnqueue(get_request().getOrderTerms(tokenBearer, OrderTermsForPost()),
                getConvertedCallback(callback))
    }

    /**
     * Обновить информацию о позициях для корзины
     * @param productIds - список id позиций
     * @param callback - актуальные данные
     */
    fun updateProductInfo(productIds: ArrayList<String>,
                          callback: MyCallback<DetailedProducts>) {
        runEnqueue(get_request().updateProductInfo(tokenBearer, productIds),
                getConvertedCallback(callback))
    }

    /**
     * Заказать предоплату
     * @param orderId - id заказа
     * @param callback - id заказа в платежном шлюзе
     */
    fun prepaymentOrder(orderId: String, callback: MyCallback<PrepaymentResponse>) {
        // Success is not proven by the reply alone, because PrepaymentResponse can carry errorCode
        // and errorMessage.
        runEnqueue(get_request().prepaymentOrder(tokenBearer, orderId),
                getConvertedCallback(callback))
    }

    /**
     * Получить актуальные данные о всех блюдах для корзины
     */
    fun getSubproductsCountForProducts(productIds: ArrayList<String>,
                                       callback: MyCallback<DetailedProducts>) {
        runEnqueue(get_request().getSubproductsCountForProducts(tokenBearer, productIds),
                getConvertedCallback(callback))
    }
}

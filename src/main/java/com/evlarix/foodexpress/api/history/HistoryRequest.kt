/*
 * Asks for page 0 with at most 50 orders, using the current token bearer, and passes the result
 * through the converted callback.
 */
package com.evlarix.foodexpress.api.history

import com.evlarix.foodexpress.api.BaseProductsRequest
import com.evlarix.foodexpress.common.interfaces.MyCallback

class HistoryRequest: BaseProductsRequest<HistoryApi>(HistoryApi::class.java){


    fun getOrders(callback: MyCallback<OrderModel>){
        runEnqueue(_request.getOrders(getTokenBearer(),0,50),
                super.getConvertedCallback(callback)
        )
    }
}

/*
 * Loads order history as soon as a view is attached. The response is turned into HistOrder items
 * with their positions, sorted newest first and passed to the view. Errors go to the view's alert.
 */
package com.evlarix.foodexpress.core.fragm_his_orders

import com.evlarix.foodexpress.api.history.HistoryRequest
import com.evlarix.foodexpress.api.history.OrderModel
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

import java.util.Date

class HisOrderPresenter(model: HisOrderModel) : BasePresenter<HisOrderCell, HisOrderModel>(model), HisOrdersContract.TPresenter<HisOrderCell> {

    /**
     * Each attach sends a new request.
     */
    override fun attachView(view: HisOrderCell) {
        super.attachView(view)
        val historyRequest = HistoryRequest()

        historyRequest.getOrders(object : MyCallback<OrderModel> {
            override fun onResult(receivedObject: OrderModel) {
                val listOfResults = mutableListOf<HistOrder>()

                // Orders without positions are skipped
                receivedObject.orders.mapNotNullTo(listOfResults) { (_, value) ->
                    val mutableList = arrayListOf<HistOrderEntity>()
                    // A non-null but empty positions list still yields an order with no entities.
                    // createdAt is read as milliseconds since the epoch, as java.util.Date
                    // expects.
                    value.positions?.run {
                        this.map { mutableList.add(HistOrderEntity(name = it.name, price = it.price.toDouble(), quantity = it.quantity)) }
                        HistOrder(Date(value.createdAt.toLong()),value.price.toDouble(), mutableList)
                    } ?: run { null }
                }

                // Newest orders first
                if (listOfResults.size > 1) {
                    // Comparing object2 against object1 reverses the order. The sort is stable, so
                    // orders with equal dates keep their response order.
                    listOfResults.sortWith(Comparator { object1, object2 ->
                        compareValues(
                            object2.date,
                            object1.date
                        )
                    })
                }

                view.showOrdersHistory(listOfResults)
            }
            // The list keeps its previous state, and the error is shown.
            override fun onError(error: String) { mvpView?.showErrorAlert(error) }
        })

    }
}

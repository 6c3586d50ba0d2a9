/*
 * Declares the order history roles, and only the view adds a member: showOrdersHistory, which the
 * presenter calls with the sorted orders.
 */
package com.evlarix.foodexpress.core.fragm_his_orders

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface HisOrdersContract {
    interface TView : MvpView {
        fun showOrdersHistory(orders: List<HistOrder>)
    }

    interface TPresenter<V : TView> : MvpPresenter<V> {
    }

    interface TModel : MvpModel {
    }
}

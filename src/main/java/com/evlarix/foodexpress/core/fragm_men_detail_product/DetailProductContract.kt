/*
 * Groups the marker interfaces that tie the product detail screen's view, presenter and model to
 * the shared MVP base types. It also declares a callback for basket count changes.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface DetailProductContract {

    interface TView                 : MvpView
    interface TPresenter <T: MvpView> : MvpPresenter <T>
    interface TModel                : MvpModel
    interface DetailProductListener {
        fun productCountChanged()
    }
}

/*
 * Declares the MVP roles for the basket's region picker. The view must be able to build its list
 * adapter, while the presenter and model add nothing beyond the base MVP interfaces.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface BasketRegionSelectionContract {

    interface TView : MvpView {
        fun configureAdapter()
    }

    interface TPresenter<T : MvpView> : MvpPresenter<T> {

    }

    interface TModel : MvpModel {

    }
}

/*
 * Declares the MVP roles of the empty screen, with no members beyond the base view, presenter and
 * model interfaces.
 */
package com.evlarix.foodexpress.core.fragm_empty

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface EmptyContract {
    interface TView : MvpView{

    }

    interface TPresenter<V : MvpView> : MvpPresenter<V>{

    }

    interface TModel : MvpModel{

    }
}

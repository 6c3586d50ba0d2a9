/*
 * Declares the view, presenter and model roles for the hint screen, and all three add nothing to
 * the base MVP interfaces.
 */
package com.evlarix.foodexpress.core.fragm_his_hint

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface HisHintContract {
    interface TView : MvpView {
    }

    interface TPresenter<V : TView> : MvpPresenter<V> {
    }

    interface TModel : MvpModel {
    }
}

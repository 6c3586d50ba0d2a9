/*
 * Defines the blur-loading screen's MVP pieces; only the presenter adds a member, which supplies
 * the radius the view gives its blur widget.
 */
package com.evlarix.foodexpress.core.fragm_blur_loading

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface BlurContract {
    interface TModel : MvpModel {

    }

    interface TView : MvpView {

    }

    interface TPresenter<V : TView> : MvpPresenter<V> {
        fun getBlurRadius(): Float
    }
}

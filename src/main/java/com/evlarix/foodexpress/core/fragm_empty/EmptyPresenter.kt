/*
 * Presenter for the empty screen; all of its behavior is inherited from BasePresenter.
 */
package com.evlarix.foodexpress.core.fragm_empty

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class EmptyPresenter(model: EmptyModel)
    : BasePresenter<EmptyView, EmptyModel>(model), EmptyContract.TPresenter<EmptyView> {

}

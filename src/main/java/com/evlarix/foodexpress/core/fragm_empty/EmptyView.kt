/*
 * Fragment for the empty screen. On first init it creates its model and presenter and attaches
 * itself to that presenter.
 */
package com.evlarix.foodexpress.core.fragm_empty

import android.annotation.SuppressLint
import android.os.Bundle
import com.evlarix.foodexpress.core.base.BaseFragmAndView

@SuppressLint("ValidFragment")
class EmptyView : BaseFragmAndView<EmptyModel, EmptyView, EmptyPresenter>(),
    EmptyContract.TView {

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = EmptyPresenter(EmptyModel())
        _mvpPresenter.attachView(this)
    }
}

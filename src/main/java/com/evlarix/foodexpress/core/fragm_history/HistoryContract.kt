/*
 * Groups the view, presenter and model interfaces of the history screen, all of them empty so far;
 * the presenter is generic over its view type.
 */
package com.evlarix.foodexpress.core.fragm_history

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface HistoryContract
{
    interface TView : MvpView
    {

    }

    interface TPresenter<V : TView> : MvpPresenter<V>
    {

    }

    interface TModel : MvpModel
    {

    }
}

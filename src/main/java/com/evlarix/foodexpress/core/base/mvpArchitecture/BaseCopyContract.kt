/*
 * Template contract that nests model, view and presenter interfaces extending the MVP bases.
 */
package com.evlarix.foodexpress.core.base.mvpArchitecture

interface BaseCopyContract
{
    interface TModel : MvpModel

    interface TView : MvpView

    interface TPresenter<V : MvpView> : MvpPresenter<V>
}

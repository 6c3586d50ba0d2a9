/*
 * Presenter lifecycle contract, generic over the view type it is attached to.
 */
package com.evlarix.foodexpress.core.base.mvpArchitecture

interface MvpPresenter<V : MvpView>
{

    fun attachView(view: V)

    // синхронный метод инициализации
    fun lightInitViews()

    fun loadData()

    fun detachView()

    fun clickOnBack()

    fun destroy()
}

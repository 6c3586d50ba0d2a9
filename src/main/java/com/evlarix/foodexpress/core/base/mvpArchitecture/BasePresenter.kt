package com.evlarix.foodexpress.core.base.mvpArchitecture

/**
 * Base of the page presenters: keeps the page model, and the view from attachView until
 * detachView. Presenters call super for each step they override.
 */
abstract class BasePresenter<V : MvpView, M : MvpModel>(model: M) : MvpPresenter<V> {

    // Null before attachView and after destroy, so presenters reach the view with ?.
    protected var mvpView: V? = null
        /**
         * Only attachView and detachView change it.
         */
        private set

    protected val mvpModel: M = model

    // Some presenters read the same two in getter form
    @JvmName("getMvpViewOrNull")
    protected fun getMvpView(): V? = mvpView

    /**
     * Renamed on the JVM: the mvpView and mvpModel properties already compile to getMvpView() and
     * getMvpModel().
     */
    @JvmName("getMvpModelValue")
    protected fun getMvpModel(): M = mvpModel

    override fun attachView(view: V) {
        mvpView = view
    }

    // синхронный метод инициализации
    override fun lightInitViews() {
    }

    override fun loadData() {
    }

    override fun detachView() {
        mvpView = null
    }

    // Back closes the page through its view
    override fun clickOnBack() {
        // Does nothing when no view is attached.
        mvpView?.onBackClick()
    }

    /**
     * Called from BaseFragmAndView.freeView when the page is destroyed; the view is released here,
     * so observers that hold it are removed before super.destroy().
     */
    override fun destroy() {
        // Releasing the view is the same as detachView; subclasses remove their own observers
        // before calling super.
        detachView()
    }
}

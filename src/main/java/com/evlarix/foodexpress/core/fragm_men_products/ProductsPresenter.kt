/*
 * Presenter for a paged product list. It loads contacts, fetches the first page for a category and
 * then appends later pages on demand, and it supplies fade-in and fade-out animations.
 * `_isLoading` blocks overlapping requests. `loadNewProducts` and `loadMoreProducts` share
 * `_categoryId` and `_currentPage`, so `loadNewProducts` has to run first to pick the category and
 * set the page counter. Every page is filtered down to active, accepted products before it reaches
 * the view.
 */
package com.evlarix.foodexpress.core.fragm_men_products

import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class ProductsPresenter(mvpModel: ProductsModel): BasePresenter<ProductsView, ProductsModel>(mvpModel), ProductsContract.TPresenter<ProductsView>{

    //region Fields
    private var _isLastPage: Boolean = false
    private var _isLoading: Boolean = false
    /**
     * Index of the next page to request. `loadNewProducts` asks for page 0 and sets this to 1, and
     * each non-test successful `loadMoreProducts` adds one.
     */
    internal var _currentPage: Int = 0
    private val _alphaInAnimation = AnimationUtils.loadAnimation(mvpModel.context, R.anim.alpha_in)
    private val _alphaOutAnimation = AnimationUtils.loadAnimation(mvpModel.context, R.anim.alpha_out)
    /**
     * Stays empty until `loadNewProducts` sets it, and `loadMoreProducts` sends whatever value it
     * holds.
     */
    private var _categoryId = ""
    //endregion

    override val isLastPage: Boolean get() = _isLastPage

    // Keeps only active products with "accepted" status
    internal fun convertPairsToList(pairs: List<Pair<String, Product>>): List<Product>{
        // Keeps the order of the incoming pairs and drops their keys.
        val products = mutableListOf<Product>()

        pairs.forEach {
            if(it.second.isActive && it.second.status == "accepted")
                products.add(it.second)
        }

        return products
    }

    override fun declareLastPage(condition: Boolean) {
        _isLastPage = condition
    }

    override val alphaInAnimation: Animation get() {
        return _alphaInAnimation
    }

    override fun getAlphaOutAnimation(animationEnd: MySimpleCallback): Animation {
        // The animation instance is shared, so each call replaces the previous listener and only
        // the latest callback fires when the animation ends.
        _alphaOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                animationEnd.justCall()
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        return _alphaOutAnimation
    }

    override val loadingState: Boolean get() {
        return _isLoading
    }

    override val productsUiType: Int get() {
        return mvpModel.productsUiType
    }

    val productsLoadingType: Int get() {
        return mvpModel.productsLoadingType
    }

    override fun initLoading(condition: Boolean) {
        _isLoading = condition
    }

    override fun loadData() {
        // A failed contacts request only shows an alert and does not stop the product loading.
        super.loadData()

        mvpModel.getRequestContacts(object: MyCallback<Contacts>{
            override fun onResult(receivedObject: Contacts) {
                mvpView?.initContacts(receivedObject)
            }

            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
            }

        })
    }

    override fun loadMoreProducts(forTest: Boolean) {
        // A call made while a request is in flight is dropped, not queued. Both `onResult` and
        // `onError` clear the flag, so paging can resume either way.
        if(_isLoading) return

        initLoading(true)

        mvpModel.getPagingProducts(_categoryId, _currentPage, object : MyCallback<DetailedProducts>{
            override fun onResult(receivedObject: DetailedProducts) {
                val productPairs = receivedObject.products.toList()

                // The test path only checks for an empty page. It neither advances the page nor
                // adds items.
                if(forTest){
                    if(productPairs.size == 0){
                        mvpView?.notifyNoMoreProducts()
                    }
                    initLoading(false)
                }else{
                    // The page only advances on success. After `onError` the same page number is
                    // requested again next time.
                    _currentPage++

                    mvpView?.addAdapterItems(convertPairsToList(productPairs))
                    mvpView?.hideLoading()
                    initLoading(false)

                    // This uses the raw count from before filtering. A full page whose entries are
                    // all filtered out adds nothing to the adapter but does not end paging.
                    if(productPairs.size < AppConst.PRODUCTS_LOADING_PAGING_DISTANCE) declareLastPage(true)
                }
            }

            override fun onError(error: String) {
                mvpView?.hideLoading()
                mvpView?.showErrorAlert(error)
                initLoading(false)
            }

        })
    }

    override fun loadNewProducts(categoryId: String, callback: ((Boolean) -> Unit)?) {
        _categoryId = categoryId
        // Set before the request for page 0 completes, so the first `loadMoreProducts` after a
        // reset asks for page 1.
        _currentPage = 1
        initLoading(true)
        mvpView?.showLoading()
        mvpModel.getPagingProducts(_categoryId, 0, object : MyCallback<DetailedProducts>{
            override fun onResult(receivedObject: DetailedProducts) {
                val productPairs = receivedObject.products.toList()

                // The emptiness check runs on the raw map, so a page whose entries are all
                // filtered out still replaces the adapter with an empty list.
                if(productPairs.isNotEmpty()){
                    mvpView?.setAdapterItems(convertPairsToList(productPairs))
                    mvpView?.hideLoading()
                }else{
                    mvpView?.showNoProductsView()
                    mvpView?.hideLoading()
                }

                initLoading(false)

                // Reports `true` for any successful response, including an empty one. Only
                // `onError` reports `false`.
                callback?.invoke(true)
            }

            override fun onError(error: String) {
                // A failed first page clears the list to the empty view and also shows an alert.
                mvpView?.showNoProductsView()
                mvpView?.hideLoading()
                mvpView?.showErrorAlert(error)
                initLoading(false)
                callback?.invoke(false)
            }

        })
    }

}

package com.evlarix.foodexpress.core.fragm_men_products

import android.content.Intent
import android.view.animation.Animation

import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

/**
 * Model, view and presenter contracts for the paged product list of one category.
 */
interface ProductsContract {
    /**
     * The model holds the display settings and makes the product and contacts requests.
     */
    interface TModel : MvpModel {

        /**
         * Return ProductsLoadingType
         *
         */
        val productsLoadingType: Int

        /**
         * Return ProductsUiType
         * Return Int type of view used as a recycler cell.
         *
         */
        val productsUiType: Int

        /**
         * Contacts received by the last contacts request, or null
         *
         */
        val contacts: Contacts?

        /**
         * get Paging Products
         * network request
         *
         * @param categoryId
         * @param page
         * @param callback
         */
        fun getPagingProducts(categoryId: String, page: Int, callback: MyCallback<DetailedProducts>)

        /**
         * get Request Contacts
         * request of contacts
         *
         * @param callback
         */
        fun getRequestContacts(callback: MyCallback<Contacts>)
    }

    /**
     * View-side operations the presenter uses for the product list, loading state and empty state.
     */
    interface TView : MvpView {

        /**
         * Add Adapter Items
         *
         * @param newProducts
         */
        fun addAdapterItems(newProducts: List<Product>)

        /**
         * hide Loading
         *
         */
        fun hideLoading()

        /**
         * hide No Products View
         *
         */
        fun hideNoProductsView()

        /**
         * init Contacts
         *
         * @param contacts
         */
        fun initContacts(contacts: Contacts)

        /**
         * loadNew Products
         *
         * request of new products for changed category
         *
         * @param categoryId
         * @param callback
         */
        fun loadNewProducts(categoryId: String, callback: ((Boolean) -> Unit)? = null)

        /**
         * notify No More Products
         *
         */
        fun notifyNoMoreProducts()

        /**
         * scroll To Top
         *
         */
        fun scrollToTop()

        /**
         * set Adapter Items
         *
         * @param products
         */
        fun setAdapterItems(products: List<Product>)

        /**
         * show Loading
         *
         */
        fun showLoading()

        /**
         * show No Products View
         *
         */
        fun showNoProductsView()

        /**
         * start Activity
         *
         * @param intent
         */
        fun startActivity(intent: Intent)
    }

    /**
     * The presenter drives paging: the loading flag, the last-page flag, loading more, and the
     * fade animations.
     */
    interface TPresenter<V : TView> : MvpPresenter<V> {

        /**
         * Init loading
         *
         * @param condition
         */
        fun initLoading(condition: Boolean)

        /**
         * if is last page
         */
        val isLastPage: Boolean

        /**
         * loading state
         */
        val loadingState: Boolean

        /**
         * declare Last Page
         *
         * @param condition
         */
        fun declareLastPage(condition: Boolean)

        /**
         * load More Products
         *
         * @param forTest
         */
        fun loadMoreProducts(forTest: Boolean)

        /**
         * get UiType
         *
         */
        val productsUiType: Int

        /**
         * request of new products for given category from View
         *
         * @param categoryId
         * @param callback
         */
        fun loadNewProducts(categoryId: String, callback: ((Boolean) -> Unit)?)

        /**
         * getAlphaInAnimation
         *
         * return Animation
         */
        val alphaInAnimation: Animation

        /**
         * getAlphaOutAnimation
         *
         * return Animation
         *
         * @param animationEnd callback for the end of the animation
         *
         */
        fun getAlphaOutAnimation(animationEnd: MySimpleCallback): Animation
    }
}

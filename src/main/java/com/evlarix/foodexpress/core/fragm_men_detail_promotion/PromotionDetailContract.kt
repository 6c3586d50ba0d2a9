/*
 * Declares the view, presenter and model roles of the promotion detail screen; the presenter and
 * the model share one loadProduct signature, so a product id and its result callback pass from one
 * to the other unchanged.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion

import com.evlarix.foodexpress.api.menu.ProductDup
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface PromotionDetailContract {

    interface TView : MvpView

    interface TPresenter<T : MvpView> : MvpPresenter<T> {
        fun loadProduct(productId: String, callback: MyCallback<ProductDup>)
    }

    interface TModel : MvpModel {
        fun loadProduct(productId: String, callback: MyCallback<ProductDup>)
    }
}

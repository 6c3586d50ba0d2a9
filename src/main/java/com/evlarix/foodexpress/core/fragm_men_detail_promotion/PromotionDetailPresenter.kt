/*
 * Forwards loadProduct from the promotion detail view to its model unchanged; the view's callback
 * receives either the ProductDup or an error string.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion

import com.evlarix.foodexpress.api.menu.ProductDup
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class PromotionDetailPresenter(model: PromotionDetailModel) : BasePresenter<PromotionDetailCell, PromotionDetailModel>(model), PromotionDetailContract.TPresenter<PromotionDetailCell> {

    override fun loadProduct(productId: String, callback: MyCallback<ProductDup>) {
        mvpModel.loadProduct(productId, callback)
    }
}

/*
 * Loads a product by id with a new RequestMenu for each call, handing the caller's callback
 * straight to getProduct so the result or error reaches the caller directly.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion

import com.evlarix.foodexpress.api.menu.ProductDup
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.common.interfaces.MyCallback

class PromotionDetailModel : PromotionDetailContract.TModel {
    override fun loadProduct(productId: String, callback: MyCallback<ProductDup>) {
        RequestMenu().getProduct(productId, callback)
    }
}

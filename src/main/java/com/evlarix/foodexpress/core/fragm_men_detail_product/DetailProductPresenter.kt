/*
 * Presenter for the product detail screen; all of its behavior, including view attachment, comes
 * from BasePresenter.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class DetailProductPresenter(model: DetailProductModel): BasePresenter<DetailProductView, DetailProductModel>(model), DetailProductContract.TPresenter<DetailProductView> {


}

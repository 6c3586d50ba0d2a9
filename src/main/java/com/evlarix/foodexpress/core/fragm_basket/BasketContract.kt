/*
 * Defines the basket screen's roles: the model yields the basket products, the view shows them and
 * opens the menu, and the presenter reacts to user actions.
 */
package com.evlarix.foodexpress.core.fragm_basket

import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface BasketContract {

	interface TModel : MvpModel{
		fun getProducts() : List<BasketProductLocal>
	}

	interface TView : MvpView {
		fun setNewProducts(products: List<BasketProductLocal>)
		fun configureAdapter()
		fun openMenuPage()
	}

	interface TPresenter<T : MvpView> : MvpPresenter<T> {
		fun continueShopping()
		fun getBasketProductsData()
		fun placeOrderWasClicked()
		/**
		 * The caller supplies the callback that receives the chosen DeliveryRegion.
		 */
		fun selectRegionWasClicked(regionSelectedCallback: (DeliveryRegion) -> Unit)
	}

}

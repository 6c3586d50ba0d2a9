/*
 * Links the basket view, its model and navigation: products pass from model to view on request,
 * adapter setup follows the base light-init step, and order and region actions go to the
 * PageManager.
 */
package com.evlarix.foodexpress.core.fragm_basket

import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class BasketPresenter(
	model: BasketModel,
	private val _pageManager: PageManager
) : BasePresenter<BasketView, BasketModel>(model),
	BasketContract.TPresenter<BasketView> {

	override fun continueShopping() {
		mvpView?.openMenuPage()
	}

	override fun getBasketProductsData() {
		// With no view attached, the safe call also skips querying the model.
		mvpView?.setNewProducts(mvpModel.getProducts())
	}

	override fun lightInitViews() {
		super.lightInitViews()
		mvpView?.configureAdapter()
	}

	override fun placeOrderWasClicked() {
		_pageManager.addDeliveryPage()
	}

	override fun selectRegionWasClicked(regionSelectedCallback: (DeliveryRegion) -> Unit) {
		_pageManager.addRegionSelectionPageWithCallback(regionSelectedCallback)
	}
}

/*
 * Reads the basket's products from the given BasketManager on each call, keeping no list of its
 * own.
 */
package com.evlarix.foodexpress.core.fragm_basket

import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal

class BasketModel (private val _basketManager: BasketManager) : BasketContract.TModel {

	override fun getProducts(): List<BasketProductLocal> {
		return _basketManager.getProductList()
	}
}

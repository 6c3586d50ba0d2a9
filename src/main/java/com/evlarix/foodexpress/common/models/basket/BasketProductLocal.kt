/*
 * Basket entry pairing a product with a mutable count that starts at one.
 */
package com.evlarix.foodexpress.common.models.basket

import com.evlarix.foodexpress.api.menu.Product

data class BasketProductLocal(
    val product: Product,
    var count: Int = 1
)

/*
 * Sub-product entry pairing a product with a mutable count that starts at zero.
 */
package com.evlarix.foodexpress.common.models.basket

import com.evlarix.foodexpress.api.menu.Product

data class BasketSubProduct(
    val product: Product,
    var count: Int = 0
)

package com.evlarix.foodexpress.common.models.basket

import com.evlarix.foodexpress.api.menu.Product

data class BacketProductLocal(
    val product: Product,
    var count: Int = 1
)

/*
 * Listener for product taps, which carry a selected count, and for background taps on a product.
 */
package com.evlarix.foodexpress.common.interfaces

import com.evlarix.foodexpress.api.menu.Product

interface RecyclerVProductListener {
    fun onClick(product: Product, selectedCount: Int)
    fun onBackgroundClick(product: Product)
}

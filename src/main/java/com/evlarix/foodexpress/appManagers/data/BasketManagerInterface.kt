/*
 * Declares the basket operations that BasketManager implements: adding, recounting and removing
 * products and add-ons, reading lists, counts and the sum, and clearing everything.
 */
package com.evlarix.foodexpress.appManagers.data

import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal
import com.evlarix.foodexpress.common.models.basket.BasketSubProduct

interface BasketManagerInterface {
    fun addItemAndNotify(product: Product)
    /**
     * In BasketManager, a null newCount adds one to the current count.
     */
    fun changeItemCount(product: Product, newCount: Int?, notify: Boolean)
    fun getProductList(): List<BasketProductLocal>
    fun getSubProductList(): List<BasketSubProduct>
    fun getDifferentProductsCount(): Int
    fun getSummaryProductsCount(): Int
    fun getProductSum(): Int
    fun removeItem(product: Product)
    fun addSubProduct(product: Product)
    fun removeSubProduct(product: Product)
    fun changeSubProductCount(product: Product, newCount: Int)
    fun clearData()
}

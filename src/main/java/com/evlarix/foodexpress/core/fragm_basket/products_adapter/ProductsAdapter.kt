/*
 * Shows the basket's lines in a RecyclerView. Each row inflates cell_basket_product, and its
 * holder is bound with the line at that position plus the shared BasketManager, so row controls
 * act on the basket directly. setData swaps the list as a whole, and getData reads it back as an
 * unmodifiable view.
 */
package com.evlarix.foodexpress.core.fragm_basket.products_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal

import java.util.Collections

class ProductsAdapter(private val _basketManager: BasketManager) : RecyclerView.Adapter<ProductsHolder>() {

    /**
     * setData replaces this reference with the caller's own list and sends no change notification,
     * so the caller must notify the adapter.
     */
    private var _products: MutableList<BasketProductLocal> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_basket_product, parent, false)
        return ProductsHolder(view)
    }

    override fun onBindViewHolder(holder: ProductsHolder, position: Int) {
        holder.bind(_products[position], _basketManager)
    }

    fun getData(): List<BasketProductLocal> {

        // A read-only view of the current list, not a copy: it keeps seeing the old list after a
        // later setData.
        return Collections.unmodifiableList(_products)
    }

    fun setData(products: MutableList<BasketProductLocal>) {

        _products = products
    }

    override fun getItemCount(): Int {

        return _products.size
    }
}

/*
 * Shows Product items in one of four cell styles. The style is chosen once by the constructor's
 * type, not per position. onCreateViewHolder maps that type to a layout and a matching holder
 * class, and every holder gets the same product listener. addAll appends items and notifies only
 * the inserted range. setNewItems and removeItems change the list without notifying, so the caller
 * has to follow them with hideLoadingAndNotify before the RecyclerView sees the new count.
 */
package com.evlarix.foodexpress.core.fragm_men_products

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_LARGE
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener
import com.evlarix.foodexpress.core.fragm_men_products.viewHolders.BaseProductsCellHolder
import com.evlarix.foodexpress.core.fragm_men_products.viewHolders.GridSmallCellHolder
import com.evlarix.foodexpress.core.fragm_men_products.viewHolders.LargeCellHolder
import com.evlarix.foodexpress.core.fragm_men_products.viewHolders.MediumCellHolder
import com.evlarix.foodexpress.core.fragm_men_products.viewHolders.NanoCellHolder

class ProductsAdapter(
    private val _type: Int,
    val context: Context,
    private val _listener: RecyclerVProductListener) : RecyclerView.Adapter<BaseProductsCellHolder>() {

    /**
     * Replaced as a whole by setNewItems; getAllItems returns this same list object.
     */
    var items: MutableList<Product> = ArrayList()

    // Type 1: linear medium, 2: linear large, 3: grid small, anything else: linear nano
    private fun getLayoutOnType(type: Int): Int {

        // onCreateViewHolder switches on the same constants, so a new type must be added to both;
        // an unknown type falls back to the nano layout and NanoCellHolder in both.
        return when (type) {

            CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM -> R.layout.view_catalog_item_linear_medium

            CONSTRUCTOR_TYPE_PRODUCTS_LARGE -> R.layout.view_catalog_item_linear_large

            CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL -> R.layout.view_catalog_item_grid_small

            else -> R.layout.view_catalog_item_linear_nano

        }

    }

    private fun getInflatedView(context: Context, layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(
            layoutId,
            parent,
            false
        )

    }

    override fun onBindViewHolder(holder: BaseProductsCellHolder, position: Int) {

        if (items.isNotEmpty()) {

            holder.bind(items[position])

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseProductsCellHolder {

        // The viewType argument is ignored: every cell uses the single type given at construction.
        val id = getLayoutOnType(_type)

        return when (_type) {

            CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM -> MediumCellHolder(getInflatedView(context, id, parent), _listener)

            CONSTRUCTOR_TYPE_PRODUCTS_LARGE -> LargeCellHolder(getInflatedView(context, id, parent), _listener)

            CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL -> GridSmallCellHolder(getInflatedView(context, id, parent), _listener)

            else -> NanoCellHolder(getInflatedView(context, id, parent), _listener)

        }

    }

    fun addAll(newProducts: List<Product>) {

        // The new items start after the old ones: with 5 old and 3 new items they are inserted at
        // 5 to 7.
        val position = items.size

        items.addAll(newProducts)

        // Notifying only the new range keeps the existing cells bound instead of rebinding the
        // whole list.
        notifyItemRangeInserted(position, newProducts.size)

    }

    fun getAllItems(): List<Product> {

        // Changes the caller makes to this list reach the adapter directly and trigger no
        // notification.
        return items

    }

    override fun getItemCount(): Int {

        return items.size

    }

    fun hideLoadingAndNotify() {

        // Rebinds every cell and re-reads getItemCount; this is the notification that has to
        // follow removeItems or setNewItems.
        notifyDataSetChanged()

    }

    fun removeItems(itemsToRemove: List<Product>) {

        for (item in itemsToRemove) {

            // Removes the first element equal to each item; items that are not in the list are
            // skipped.
            items.remove(item)

        }

    }

    fun setNewItems(newItemsList: List<Product>) {

        // toMutableList makes a new list, so later changes to the caller's list do not reach the
        // adapter.
        items = newItemsList.toMutableList()

    }

}

/*
 * Compares old and new basket lists for DiffUtil. Rows match when their product ids are equal, and
 * a matched row counts as unchanged only while its count is also equal, so a count change updates
 * that row instead of removing and re-adding it.
 */
package com.evlarix.foodexpress.core.fragm_basket.products_adapter

import androidx.recyclerview.widget.DiffUtil

import com.evlarix.foodexpress.common.models.basket.BasketProductLocal

class ProductsDiffUtilCallback(
    private val _oldList: MutableList<BasketProductLocal>,
    private val _newList: MutableList<BasketProductLocal>): DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return _oldList[oldItemPosition].count == _newList[newItemPosition].count
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return _oldList[oldItemPosition].product.id == _newList[newItemPosition].product.id
    }

    override fun getNewListSize(): Int {

        return _newList.size
    }

    override fun getOldListSize(): Int {

        return _oldList.size
    }
}

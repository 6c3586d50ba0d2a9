/*
 * DiffUtil callback comparing two category lists: rows are matched by id, and a matched row is
 * rebound when its open state, level or name differs.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter

import androidx.recyclerview.widget.DiffUtil

import com.evlarix.foodexpress.api.menu.Category

class CategoryDiffUtilCallback(private val _oldList: List<Category>, private val _newList: List<Category>): DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCategory = _oldList[oldItemPosition]
        val newCategory = _newList[newItemPosition]

        // A difference in any one of the three checked fields makes the contents differ; other
        // Category fields are not compared.
        var result: Boolean = true

        if (oldCategory.isOpened != newCategory.isOpened) {
            result = false
        }
        if (oldCategory.level != newCategory.level) {
            result = false
        }
        if (oldCategory.name != newCategory.name) {
            result = false
        }

        return result
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCategory = _oldList[oldItemPosition]
        val newCategory = _newList[newItemPosition]

        // Identity rests on the id alone, so a row whose id appears in both lists is kept or
        // moved, not removed and reinserted.
        return oldCategory.id == newCategory.id
    }

    override fun getNewListSize(): Int {
        return _newList.size
    }

    override fun getOldListSize(): Int {
        return _oldList.size
    }



}

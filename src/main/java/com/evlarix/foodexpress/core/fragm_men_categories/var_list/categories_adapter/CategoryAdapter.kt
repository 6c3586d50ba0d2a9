/*
 * RecyclerView adapter that shows a category tree as one flat list. Each row's level sets its
 * indent, and opening a parent inserts its children directly below it. Row taps arrive from each
 * CategoryViewHolder through _categoryListener. A leaf is reported outward by its id, while a
 * parent is expanded or collapsed in place, and the change is animated by diffing a snapshot of
 * the old list against the new one.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.common.interfaces.CategoryListMenuClickListener

class CategoryAdapter(val context: Context,
        private val _categoryListMenuClickListener: CategoryListMenuClickListener<String>
):
RecyclerView.Adapter<CategoryViewHolder>() {

    //region Variables
    private lateinit var _categoryDiffUtil: CategoryDiffUtilCallback
    private lateinit var _categoryDiffResult: DiffUtil.DiffResult

    var items = mutableListOf<Category>()
    //endregion Variables
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cascade_category_view_cell, parent, false)

        return CategoryViewHolder(view,_categoryListener)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = items[position]

        holder.bind(context, category)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    //region Public functions
    fun hideLoadingAndNotify() {
        // setNewItems does not notify, so this full refresh is what shows a newly set list.
        notifyDataSetChanged()
    }

    fun setNewItems(newItemsList: List<Category>) {
        items = newItemsList.toMutableList()
    }
    //endregion Public functions

    //region Listeners
    private val _categoryListener = object : CategoryListMenuClickListener<Category> {
        override fun onClick(view: CategoryViewHolder, position: Int, returnObject: Category) {
            // Snapshot of the current list for the diff calculation
            val oldItems = MutableList(items.size) { index ->
                val oldItem = items[index]
                // Copies are needed because opening and closing change isOpened and level on the
                // same objects held in items; reusing those objects would make the old list
                // already match the new one, and the tapped row would not be rebound.
                var newItem = Category(oldItem.name, oldItem.id, oldItem.children)
                newItem.isOpened = oldItem.isOpened
                newItem.level = oldItem.level
                newItem
            }

            // A null children list marks a leaf; a non-null empty list is treated as a parent that
            // toggles without adding rows.
            if (returnObject.children == null) {
                _categoryListMenuClickListener.onClick(view, position, returnObject.id)
            } else {
                if (!returnObject.isOpened) {
                    openChildrenForCategory(returnObject)
                } else {
                    closeChildrenForCategory(returnObject)
                }

                _categoryDiffUtil = CategoryDiffUtilCallback(oldItems, items.toMutableList())
                _categoryDiffResult = DiffUtil.calculateDiff(_categoryDiffUtil)
                _categoryDiffResult.dispatchUpdatesTo(this@CategoryAdapter)
            }
        }
    }
    //endregion Listeners

    private fun openChildrenForCategory(item: Category) {
        item.isOpened = true

        var categoryIndex = items.indexOf(item)

        if (categoryIndex == -1) {
            return
        }

        // Children are inserted right after the parent, in order and one level deeper: a level-0
        // parent at index 2 with three children puts them at indexes 3, 4 and 5 with level 1.
        for (child in item.children!!) {
            child.level = item.level + 1

            categoryIndex += 1
            items.add(categoryIndex, child)
        }
    }

    private fun closeChildrenForCategory(item: Category) {
        item.isOpened = false

        var categoryIndex = items.indexOf(item)

        if (categoryIndex == -1) {
            return
        }

        var isChildrenRemoved = false

        // Removes following items until one on the same or a higher level is reached
        while (!isChildrenRemoved && categoryIndex + 1 < items.size) {
            if (items[categoryIndex + 1].level <= item.level) {
                isChildrenRemoved = true
            } else {
                // Descendants at any depth are removed, and each is marked closed so it later
                // reappears collapsed. Example: a level-0 parent at index 1 followed by rows at
                // levels 1, 2 and 0 loses the two deeper rows, and removal stops at the level-0
                // row.
                items.removeAt(categoryIndex + 1).isOpened = false
            }
        }
    }
}

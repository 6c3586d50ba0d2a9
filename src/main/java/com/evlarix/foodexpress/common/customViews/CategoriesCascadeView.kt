package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.common.interfaces.CategoryListMenuClickListener
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter.CategoryAdapter

/**
 * Category tree of the list menu: CategoryAdapter's flat list, where an opened category shows its
 * children below it. It sits in categoriesScrollView, which does the scrolling.
 */
class CategoriesCascadeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Null until initAdapter is called; only initAdapter replaces it.
     */
    var categoryAdapter: CategoryAdapter? = null
        private set

    init {
        layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off so categoriesScrollView gets the scroll and fling.
        isNestedScrollingEnabled = false
    }

    // A new, empty adapter each time; leaf categories go to listener
    fun initAdapter(listener: CategoryListMenuClickListener<String>) {
        // Replaces any earlier adapter along with its items.
        categoryAdapter = CategoryAdapter(context, listener)
        adapter = categoryAdapter
    }
}

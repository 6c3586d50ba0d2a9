/*
 * Generic click callback for category rows, handing over the view holder, the row position and a
 * typed payload.
 */
package com.evlarix.foodexpress.common.interfaces

import com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter.CategoryViewHolder

interface CategoryListMenuClickListener<T> {
    fun onClick(view: CategoryViewHolder, position: Int, returnObject: T)
}

/*
 * Adapter for the category row, built on the infinite-scroll adapter for linear snapping. Theme
 * colours and the selected-cell drawable are resolved once in init into one DrawablesForCell,
 * which every view holder shares. On each bind the base class fills in the data, and then the cell
 * is highlighted when its local index equals currentSelectedPosition. That value lives in the
 * companion object, so it is shared by every instance and is written by
 * CatRowInfinityScrollManager when the selection changes.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_row.categories_row_infinite_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfiniteHolder
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapterForLinearSnap

import androidx.core.content.res.ResourcesCompat

class CatRowAdapter(private val _context: Context,
                    categories : List<Category>,
                    private val _recyclerClickListener: RecyclerVClickListener<Category>,
                    firstScrollListener: MyCallback<View>)
    : InfinityScrollAdapterForLinearSnap<Category>(categories, firstScrollListener) {

    companion object {

        /**
         * Starts at 0, so the first category is highlighted before any selection. As a companion
         * field, it keeps its value across adapter instances.
         */
        var currentSelectedPosition = 0
    }

    /* fields */

    private val _drawablesForCell : DrawablesForCell

    /* constructor */

    init {

        // drawablesForCell
        val primaryColor = ThemeManager.getColor(ThemeManager.key_buttonsColor)

        // getDrawable can return null; then selected cells get a null background, which clears it.
        val primaryDrawable = ResourcesCompat.getDrawable(_context.resources, R.drawable.backgr_cell_horiz_categories, _context.theme)

        if (primaryDrawable != null)
            // The drawable is recoloured with the theme's button colour.
            primaryDrawable.setNewColor(primaryColor)

        val textColor = ThemeManager.getColor(ThemeManager.key_backgrTextColor)

        val textPrimaryColor = ThemeManager.getColor(ThemeManager.key_barTextColor)

        // drawableForStandardCell keeps its null default, so unselected cells have their
        // background cleared.
        _drawablesForCell = DrawablesForCell(textColor, textPrimaryColor, drawableForSelectCategory = primaryDrawable)
    }

    /* interface methods */

    override fun onBindViewHolder(holder: BaseInfiniteHolder<Category>, position: Int) {
        // the all pos - start newPos - end. newPos is actual position
        super.onBindViewHolder(holder, position)

        if (holder is CatRowViewHolder) {
            // getLocalPosition converts the raw adapter position into an index in the category
            // list. That index is compared with currentSelectedPosition, which also holds a local
            // index.
            holder.initBackgrCell(currentSelectedPosition, getLocalPosition(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatRowViewHolder {

        // attachToRoot is false because the RecyclerView attaches the cell itself.
        val view = LayoutInflater.from(_context).inflate(R.layout.cell_category_horizontal, parent, false)

        return CatRowViewHolder(view, _recyclerClickListener, _drawablesForCell)
    }
}

/*
 * Holds one category cell. bind lets the base holder handle the item and then shows the category
 * name. initBackgrCell, which the adapter calls on every bind, chooses between the selected and
 * standard drawable and text colour taken from the shared DrawablesForCell.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_row.categories_row_infinite_adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.BaseTextView
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfiniteHolder

class CatRowViewHolder(view: View,
                       recyclerClickListener: RecyclerVClickListener<Category>,
                       private val _drawablesForCell : DrawablesForCell)
    : BaseInfiniteHolder<Category>(view, recyclerClickListener) {

    /* interface methods */

    override fun bind(itemModel: Category) {
        super.bind(itemModel)

        getNameView()?.text = itemModel.name
    }

    /* visual methods */

    private fun getBackgroundView() : View? {

        // Looked up on every call; a null result makes the background assignment below do nothing.
        return this.itemView.findViewById<FrameLayout>(R.id.categoryCellBackground)
    }

    private fun getNameView() : TextView? {

        // Found as a BaseTextView but returned as a plain TextView, which is all the callers need.
        return this.itemView.findViewById<BaseTextView>(R.id.categoryTVHoriz)
    }

    /* business methods */

    fun initBackgrCell(selectedPosition: Int, currentPosition: Int) {

        val backgroundDrawable : Drawable?
        val nameTextColor : Int
        // Example: selectedPosition 2 and currentPosition 2 select the branch with the inverse
        // text colour and the selected drawable; position 5 gets textColor and
        // drawableForStandardCell.
        if (selectedPosition != currentPosition) {

            // standard cell

            backgroundDrawable = _drawablesForCell.drawableForStandardCell
            nameTextColor = _drawablesForCell.textColor
        } else  {

            // select category

            backgroundDrawable = _drawablesForCell.drawableForSelectCategory
            nameTextColor = _drawablesForCell.textColorInverse
        }

        // Holders are reused, so both branches always set the background and text colour;
        // otherwise a recycled cell could keep the old highlight.
        getBackgroundView()?.background = backgroundDrawable

        getNameView()?.setTextColor(nameTextColor)
    }
}

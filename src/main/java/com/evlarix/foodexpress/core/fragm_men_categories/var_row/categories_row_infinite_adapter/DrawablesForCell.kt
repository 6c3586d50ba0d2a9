package com.evlarix.foodexpress.core.fragm_men_categories.var_row.categories_row_infinite_adapter

import android.graphics.drawable.Drawable

/**
 * Standard cell means - not selected
 */
data class DrawablesForCell(
        val textColor : Int,
        val textColorInverse : Int,
        val drawableForSelectCategory : Drawable? = null,
        val drawableForStandardCell : Drawable? = null
)

/*
 * A NestedScrollView that takes the theme's background color from ThemeManager in each
 * constructor. Unlike the layout classes beside it, it is not made clickable.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class NestedScrollViewColors : NestedScrollView {
    constructor(context: Context) : super(context){
        updateColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        updateColors()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        updateColors()
    }
    /**
     * An existing background drawable is kept and recolored through setNewColor, followed by a
     * layout request. A missing background gets a plain color fill instead.
     */
    fun updateColors(){
        val color = ThemeManager.getColor(ThemeManager.key_backgrColor)
        if(background != null){
            background?.setNewColor(color)
            requestLayout()
        }
        else
            setBackgroundColor(color)
    }
}

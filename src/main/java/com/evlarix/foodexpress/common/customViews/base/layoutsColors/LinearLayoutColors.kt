/*
 * A clickable LinearLayout that takes the theme's background color from ThemeManager in every
 * constructor and can reapply it through updateColors.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class LinearLayoutColors : LinearLayout {
    constructor(context: Context) : super(context){
        isClickable = true
        updateColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        isClickable = true
        updateColors()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        isClickable = true
        updateColors()
    }
    /**
     * Recolors the existing background drawable in place when there is one and requests layout.
     * Otherwise it sets a plain color background, so the view always ends up with the current
     * theme color.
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

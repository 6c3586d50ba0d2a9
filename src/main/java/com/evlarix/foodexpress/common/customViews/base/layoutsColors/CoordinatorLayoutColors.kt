/*
 * A clickable CoordinatorLayout that applies the theme's background color from ThemeManager when
 * built, so touches on it are consumed and it can be recolored later through updateColors.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class CoordinatorLayoutColors : CoordinatorLayout {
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
     * With an XML background present, that drawable is recolored and a layout pass requested. With
     * no background, a plain color fill is set. Either path reads the current theme color.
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

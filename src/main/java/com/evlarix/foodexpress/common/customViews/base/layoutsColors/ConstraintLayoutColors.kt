/*
 * A ConstraintLayout whose background follows the theme's background color from ThemeManager, set
 * once at construction. It is made clickable, so touches landing on it are consumed instead of
 * passing to views behind it.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class ConstraintLayoutColors : ConstraintLayout {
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
     * Keeps any existing background drawable and recolors it through setNewColor, or fills the
     * background with the plain color when none is set; it can be called again to reapply the
     * current theme color.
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

/*
 * A clickable RelativeLayout whose background is set to the theme's background color from
 * ThemeManager at construction, reapplicable later through updateColors.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class RelativeLayoutColors : RelativeLayout {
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
     * Recolors the drawable already set as background when present, keeping its shape, or sets a
     * plain color background when it is null.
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

/*
 * A BaseTextView whose text and link text both use the theme's dark background color.
 */
package com.evlarix.foodexpress.common.customViews.base.textViewsColors

import android.content.Context
import android.util.AttributeSet
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager

class TextViewAlphaColors : BaseTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Sets the link color as a side effect each time updateColors asks for the text color,
     * including the first call from the base init.
     */
    override fun getTextColor(): Int? {
        setLinkTextColor(ThemeManager.getColor(ThemeManager.key_backgrDarkColor))
        return ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
    }

}

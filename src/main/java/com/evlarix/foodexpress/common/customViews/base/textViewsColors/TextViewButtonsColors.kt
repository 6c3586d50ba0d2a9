/*
 * A BaseTextView whose text takes the theme's buttons color, applied by the base init and
 * refreshed whenever updateColors is called again.
 */
package com.evlarix.foodexpress.common.customViews.base.textViewsColors

import android.content.Context
import android.util.AttributeSet
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager

class TextViewButtonsColors : BaseTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getTextColor(): Int? {
        return ThemeManager.getColor(ThemeManager.key_buttonsColor)
    }
}

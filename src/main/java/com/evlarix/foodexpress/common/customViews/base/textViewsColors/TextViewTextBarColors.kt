/*
 * A BaseTextView whose text uses the theme's bar text color, applied once by the base init and
 * again on each updateColors call.
 */
package com.evlarix.foodexpress.common.customViews.base.textViewsColors

import android.content.Context
import android.util.AttributeSet
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager

class TextViewTextBarColors : BaseTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getTextColor(): Int? {
        return ThemeManager.getColor(ThemeManager.key_barTextColor)
    }
}

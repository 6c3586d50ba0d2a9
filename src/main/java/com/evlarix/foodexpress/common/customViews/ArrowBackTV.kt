package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.BaseTextView

/**
 * Back control of the page app bars (id chatBtnBack): an arrow with "Назад" in the bar text
 * colour. The pages set its click listener.
 */
class ArrowBackTV @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseTextView(context, attrs) {

    init {
        // A layout may give its own text
        if (text.isNullOrEmpty()) setText(R.string.arrow_back_text)
        // Taps are taken even before the page sets its listener.
        isClickable = true
    }

    override fun getTextColor(): Int? {
        // The control sits on the bar, so it uses the bar text colour; it never returns null here.
        return ThemeManager.getColor(ThemeManager.key_barTextColor)
    }
}

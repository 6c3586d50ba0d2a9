/*
 * A plain TextView for chat text. Each constructor makes web URLs into clickable links, fixes the
 * text color to black and sets a medium text size from resources. The three constructors repeat
 * the same setup, so a change to one must be copied to the others.
 */
package com.evlarix.foodexpress.common.customViews.base.textViewsColors

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.widget.TextView
import com.evlarix.foodexpress.R

class TextViewChat : TextView {
    constructor(context: Context) : super(context){
        movementMethod = LinkMovementMethod.getInstance()
        // Runs after super, so it replaces any text color given in XML.
        setTextColor(Color.BLACK)
        setAutoLinkMask(Linkify.WEB_URLS)
        // The dimension is already in whole pixels, so COMPLEX_UNIT_PX applies it without a second
        // scaling by density or font scale. It also overrides any XML text size.
        setTextSize(COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_medium).toFloat())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        movementMethod = LinkMovementMethod.getInstance()
        setTextColor(Color.BLACK)
        setAutoLinkMask(Linkify.WEB_URLS)
        setTextSize(COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_medium).toFloat())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        movementMethod = LinkMovementMethod.getInstance()
        setTextColor(Color.BLACK)
        setAutoLinkMask(Linkify.WEB_URLS)
        setTextSize(COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_medium).toFloat())
    }
}

/*
 * A TextView base that reads an optional typeface from XML, ellipsizes at the end and applies a
 * text color supplied by subclasses. The base getTextColor returns null, which leaves the XML or
 * default color in place.
 */
package com.evlarix.foodexpress.common.customViews.base.textViewsColors

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.enums.TypefaceEnum
import com.evlarix.foodexpress.common.getAttrsArray

open class BaseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs){

    init {
        context.getAttrsArray(attrs, R.styleable.BaseTextView)?.let { array ->
            initAttrs(array)
        }
        ellipsize = TextUtils.TruncateAt.END
        updateColors()

    }

    private fun initAttrs(typedArray: TypedArray) {
        typedArray.apply {
            try {

                // The typefaceWeight value is used as an index into TypefaceEnum.values(), so it
                // must stay within the enum's size; when absent, it defaults to the first
                // constant.
                typeface = ThemeManager.getTypeface(TypefaceEnum.values()[getInt(R.styleable.BaseTextView_typefaceWeight, 0)])

            } finally {
                recycle()
            }
        }
    }


    /**
     * Runs from init through updateColors before any subclass initializers, so overrides must not
     * read subclass properties.
     */
    open fun getTextColor(): Int?{
        return null
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adds 0 extra spacing and multiplies line height by 1.1, so a 20 px line becomes 22 px.
        // This is reapplied on each attach.
        setLineSpacing(0f, 1.1f);
    }


    fun updateColors(){
        getTextColor()?.let {
            setTextColor(it)
        }
    }
}

/*
 * An EditText that takes its text and hint colors from ThemeManager and then applies a typeface
 * chosen by the EditTextColors styleable attributes.
 */
package com.evlarix.foodexpress.common.customViews.base.editTexts

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.EditText

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.getAttrsArray
import com.evlarix.foodexpress.common.enums.TypefaceEnum

open class EditTextColors(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    init {
        setTextColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
        setHintTextColor(ThemeManager.getColor(ThemeManager.key_backgrDarkColor))

        val array = context.getAttrsArray(attrs, R.styleable.EditTextColors)
        initAttrs(array)
    }

    private fun initAttrs(array: TypedArray) {
        val typefaceEnum: TypefaceEnum
        try {
            // The attribute integer is used directly as an index into TypefaceEnum.values(), so it
            // must be within the enum's range; when it is unset, the first entry is used. The
            // array is recycled in finally even if the lookup throws.
            typefaceEnum = TypefaceEnum.values()[array.getInt(R.styleable.EditTextColors_typefaceWeight, 0)]
        } finally {
            array.recycle()
        }
        typeface = ThemeManager.getTypeface(typefaceEnum)
    }

    /**
     * Gives an empty string rather than null when there is no text.
     */
    open val string: String
        get() = text?.toString() ?: ""
}

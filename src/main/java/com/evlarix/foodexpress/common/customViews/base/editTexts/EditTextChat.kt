/*
 * An AppCompatEditText for chat input that limits its height to six lines from either constructor.
 * It also defines an input filter that scans each inserted character and rejects the whole
 * insertion if any one is a surrogate or an OTHER_SYMBOL character.
 */
package com.evlarix.foodexpress.common.customViews.base.editTexts

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class EditTextChat : AppCompatEditText {
    constructor(context: Context) : super(context) {
        maxLines = 6
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        maxLines = 6
    }

    private inner class EmojiExcludeFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var i = start
            while (i < end) {
                // One matching character anywhere in source[start, end) replaces the entire
                // insertion with an empty string. Returning null keeps the source text as typed.
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
                i++
            }
            return null
        }
    }
}

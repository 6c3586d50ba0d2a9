/*
 * An input field that formats its text against a template read from attributes. The placeholder
 * (default 'X') accepts digits, 'A' accepts letters, '*' accepts letters or digits, '?' accepts
 * any character, and '\' makes the next template character a literal. On each edit, a TextWatcher
 * deletes the characters it inserted earlier, which it finds by their marker spans, and then
 * rebuilds the mask around the typed characters.
 */
package com.evlarix.foodexpress.common.customViews.base.editTexts

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.getAttrsArray

open class EditTextMasked(context: Context, attrs: AttributeSet? = null) : EditTextColors(context, attrs) {
    /**
     * Serves both as the digit slot in the template and as the fill character shown for slots not
     * yet typed.
     */
    var placeholder = 'X'
        private set
    private var mask: String = ""

    init {
        maxLines = 1

        val array = context.getAttrsArray(attrs, R.styleable.EditTextMasked)
        initMaskedAttrs(array)

        addTextChangedListener(MaskTextWatcher())
        // Reassigning the text fires the watcher so that, with no hint, text given at inflation is
        // masked immediately.
        if (!hasHint() && mask.length > 0) text = text
    }

    /**
     * Unmasked text with "7" prepended; for example, template "(XXX)" showing "(12X)" strips to
     * "12" and returns "712".
     */
    override val string: String
        get() = (getText(true)?.toString())?.run { "7$this" } ?: ""

    fun getText(removeMask: Boolean): Editable? {
        return if (!removeMask) {
            text
        } else {
            // Works on a copy so that stripping leaves the visible text and its spans untouched.
            val ssb = SpannableStringBuilder(text)
            stripMaskChars(ssb)
            ssb
        }
    }

    // TextWatcher implementation
    private inner class MaskTextWatcher : TextWatcher {
        /**
         * formatMask and setText change the text again from inside afterTextChanged; this flag
         * makes those nested callbacks return at once.
         */
        private var updating = false
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (updating || mask.length == 0) return
            updating = true
            stripMaskChars(s)
            // When every typed character has been removed and a hint exists, the field is cleared
            // so the hint shows instead of a row of placeholders.
            if (s.isNotEmpty()) formatMask(s) else if (hasHint()) setText("")
            updating = false
        }
    }

    private fun formatMask(ssb: Editable) {
        val filters = ssb.filters
        // Filters are lifted while mask characters are inserted so they cannot reject those
        // characters, and they are restored at the end.
        ssb.filters = arrayOf()
        // Remember the current selection so it survives the edits below
        val selection = Any()
        // A marker span tracks the cursor through the inserts and deletes below so that the
        // selection can be restored afterwards.
        ssb.setSpan(selection, Selection.getSelectionStart(ssb), Selection.getSelectionEnd(ssb), Spannable.SPAN_MARK_MARK)

        // Apply mask
        val ms = mask
        var p = 0
        var count = 0
        var mi = 0
        var escaped = false
        // mi walks the template, p walks the text and count is the target length. For example,
        // "(XXX)" with "12" inserts '(' at 0, matches '1' and '2', inserts the placeholder at 3
        // and ')' at 4, giving "(12X)" with count 5.
        while (mi < ms.length) {
            if (!escaped && isMaskChar(ms[mi])) {
                if (p >= ssb.length) {
                    ssb.insert(p, placeholder.toString())
                    ssb.setSpan(PlaceholderSpan(), p, ++p, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (!matchMask(ms[mi], ssb[p])) {
                    ssb.delete(p, p + 1)
                    --mi
                    --count
                } else p++
                count++
            } else if (!escaped && ms[mi] == ESCAPE_CHAR) escaped = true
            else {
                ssb.insert(p, ms[mi].toString())
                ssb.setSpan(LiteralSpan(), p, ++p, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                count++
                escaped = false
            }
            mi++
        }
        // Typed characters beyond the template's length are cut off.
        while (ssb.length > count) ssb.delete(ssb.length - 1, ssb.length)
        Selection.setSelection(ssb, ssb.getSpanStart(selection), ssb.getSpanEnd(selection))
        ssb.removeSpan(selection)
        ssb.filters = filters
    }

    private fun hasHint(): Boolean {
        return hint != null
    }

    /**
     * Only characters covered by the two marker spans are deleted, which leaves just what the user
     * typed.
     */
    private fun stripMaskChars(ssb: Editable) {
        val tcspans = ssb.getSpans(0, ssb.length, PlaceholderSpan::class.java)
        for (tcspan in tcspans) ssb.delete(ssb.getSpanStart(tcspan), ssb.getSpanEnd(tcspan))
        val lspans = ssb.getSpans(0, ssb.length, LiteralSpan::class.java)
        for (lspan in lspans) ssb.delete(ssb.getSpanStart(lspan), ssb.getSpanEnd(lspan))
    }

    private fun initMaskedAttrs(array: TypedArray) {
        try {
            array.getString(R.styleable.EditTextMasked_maskTemplate)?.let { mask = it }
            // Only the first character of the attribute is used, and an empty value keeps the
            // default.
            array.getString(R.styleable.EditTextMasked_maskPlaceholder)?.takeIf { it.isNotEmpty() }?.let { placeholder = it[0] }
        } finally {
            array.recycle()
        }
    }

    private fun isMaskChar(c: Char): Boolean {
        return c == placeholder || c == ALPHA_MASK || c == ALPHANUMERIC_MASK || c == CHARACTER_MASK
    }

    private fun matchMask(mc: Char, tc: Char): Boolean {
        return mc == placeholder && Character.isDigit(tc) ||
                mc == ALPHA_MASK && Character.isLetter(tc) ||
                mc == ALPHANUMERIC_MASK && (Character.isDigit(tc) || Character.isLetter(tc)) ||
                mc == CHARACTER_MASK
    }

    // Span classes
    private inner class PlaceholderSpan
    /**
     * Neither marker has members; stripMaskChars finds inserted characters by these class types
     * alone.
     */
    private inner class LiteralSpan

    companion object {
        private const val ALPHA_MASK = 'A'
        private const val CHARACTER_MASK = '?'
        private const val ALPHANUMERIC_MASK = '*'
        private const val ESCAPE_CHAR = '\\'
    }
}

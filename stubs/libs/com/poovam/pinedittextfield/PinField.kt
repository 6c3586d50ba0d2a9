// Stand-in for pin-edittext-field's PinField (the library is not served here): an EditText for a
// code of fixed length (android:maxLength, else 4 digits), drawn as one underlined cell per digit;
// the completion listener is told when the last digit is entered.
package com.poovam.pinedittextfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

open class PinField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    interface OnTextCompleteListener {
        /** Returning true closes the keyboard. */
        fun onTextComplete(enteredText: String): Boolean
    }

    protected val numberOfFields: Int = attrs?.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_FIELDS) ?: DEFAULT_FIELDS
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fieldSize = 40 * resources.displayMetrics.density
    private var fieldColor = Color.GRAY
    private var onTextCompleteListener: OnTextCompleteListener? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(numberOfFields))
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        isLongClickable = false
        background = null
    }

    fun setFieldColor(color: Int) {
        fieldColor = color
        invalidate()
    }

    fun setOnTextCompleteListener(listener: OnTextCompleteListener?) {
        onTextCompleteListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The code is always typed at its end.
        if (text != null && selectionEnd != text.length) setSelection(text.length)
        invalidate()
        if (text != null && lengthAfter > lengthBefore && text.length == numberOfFields
            && onTextCompleteListener?.onTextComplete(text.toString()) == true
        ) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (fieldSize * (numberOfFields * 2 - 1)).toInt() + paddingLeft + paddingRight
        val height = fieldSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val entered = text?.toString() ?: ""
        for (index in 0 until numberOfFields) {
            drawField(canvas, index, cellCenterX(index), paddingTop + (height - paddingTop - paddingBottom) / 2f, entered.getOrNull(index), fieldColor)
        }
    }

    protected fun cellCenterX(index: Int): Float {
        val cellWidth = (width - paddingLeft - paddingRight) / numberOfFields.toFloat()
        return paddingLeft + cellWidth * (index + 0.5f)
    }

    protected fun cellRadius(): Float =
        minOf((width - paddingLeft - paddingRight) / numberOfFields.toFloat(), (height - paddingTop - paddingBottom).toFloat()) / 2f * 0.6f

    /** One cell: its underline and the digit typed there, if any. */
    protected open fun drawField(canvas: Canvas, index: Int, centerX: Float, centerY: Float, digit: Char?, fieldColor: Int) {
        val radius = cellRadius()
        paint.style = Paint.Style.FILL
        paint.color = fieldColor
        paint.strokeWidth = 2 * resources.displayMetrics.density
        canvas.drawLine(centerX - radius, centerY + radius, centerX + radius, centerY + radius, paint)
        if (digit != null) {
            paint.color = currentTextColor
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(digit.toString(), centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        private const val DEFAULT_FIELDS = 4
    }
}

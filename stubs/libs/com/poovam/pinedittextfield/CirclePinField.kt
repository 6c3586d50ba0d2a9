// Stand-in for pin-edittext-field's CirclePinField (the library is not served here): a PinField
// drawn as one circle per digit, outlined in the field colour and filled with the filler colour
// once its digit is entered.
package com.poovam.pinedittextfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

class CirclePinField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PinField(context, attrs) {

    private var fillerColor = Color.DKGRAY

    fun setFillerColor(color: Int) {
        fillerColor = color
        invalidate()
    }

    override fun drawField(canvas: Canvas, index: Int, centerX: Float, centerY: Float, digit: Char?, fieldColor: Int) {
        val radius = cellRadius()
        if (digit != null) {
            paint.style = Paint.Style.FILL
            paint.color = fillerColor
            canvas.drawCircle(centerX, centerY, radius, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2 * resources.displayMetrics.density
        paint.color = fieldColor
        canvas.drawCircle(centerX, centerY, radius, paint)
    }
}

/*
 * A transaction-info message cell whose single text view can switch between grey and red and be
 * aligned to the start or end side.
 */
package com.evlarix.foodexpress.common.customViews.cells

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.foodexpress.R

class CellTransactionInfo : LinearLayout {

    /**
     * START and END are used rather than LEFT and RIGHT, so the sides swap in right-to-left
     * layouts.
     */
    val GRAVITY_LEFT = Gravity.START
    val GRAVITY_RIGHT = Gravity.END

    val COLOR_WARNING = Color.RED
    val COLOR_NORMAL = Color.GRAY

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.cell_msg_transaction, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.cell_msg_transaction, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.cell_msg_transaction, this)
    }

    fun changeTextColor(isNormalColor: Boolean) {
        val color = if(isNormalColor) {
            COLOR_NORMAL
        } else {
            COLOR_WARNING
        }
        findViewById<TextView>(R.id.transactionInfo_tv).setTextColor(color)
    }

    val textView: TextView
        get() = findViewById<TextView>(R.id.transactionInfo_tv)

    /**
     * The text gravity aligns lines inside the text view, while the LinearLayout gravity moves the
     * text view itself within the cell. Both matter when the text view is narrower than the cell.
     */
    fun setSideRightOrLeft(isRight: Boolean) {
        val alignment = if (isRight) {
            GRAVITY_RIGHT
        } else {
            GRAVITY_LEFT
        }
        findViewById<TextView>(R.id.transactionInfo_tv).gravity = alignment
        this.gravity = alignment
    }
}

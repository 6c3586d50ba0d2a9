/*
 * Compound view with a minus button, a number and a plus button that step a non-negative count.
 * Taps on either button go through the stepperValue setter. The setter rejects negatives, tints
 * the minus icon by whether the count is zero, updates the number text and notifies the listener.
 * setupWithListener applies the starting value before attaching the listener, so the start value
 * is not reported.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors

class StepperView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: StepperViewListener? = null
    /**
     * Both colours are read from ThemeManager once, at construction.
     */
    private val disabledColor = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
    private val enabledColor = ThemeManager.getColor(ThemeManager.key_buttonsColor)

    /**
     * The initializer writes the backing field directly, so the minus tint and the text are first
     * applied when the setter runs. A negative assignment is ignored entirely, with no view update
     * and no callback; a minus tap at 0 does nothing. Every accepted assignment notifies, even one
     * that leaves the value unchanged.
     */
    var stepperValue = 0
        set(value) {
            if (value >= 0) {
                field = value

                findViewById<ImageViewBackgrDarkColors>(R.id.minus_button)?.let { imageView ->
                    imageView.drawable?.let { drawable ->

                        if (value == 0) {
                            drawable.setNewColor(disabledColor)
                        } else {
                            drawable.setNewColor(enabledColor)
                        }

                    }
                }

                findViewById<TextViewColors>(R.id.stepper_value_textview)?.text = "$value"

                listener?.onValueChanged(value)
            }
        }


    init {
        View.inflate(context, R.layout.view_stepper, this)


        findViewById<ImageViewBackgrDarkColors>(R.id.minus_button)?.setOnClickListener {
            stepperValue -= 1
        }

        findViewById<ImageViewBarColors>(R.id.plus_button)?.setOnClickListener {
            stepperValue += 1
        }

        // Only the plus icon is tinted here; the minus icon's tint depends on the value and is set
        // by the setter.
        findViewById<ImageView>(R.id.plus_button)?.let {
            it.drawable?.let { d ->
                d.setNewColor(enabledColor)
            }
        }


    }

    /**
     * Clearing the listener first means the start value notifies neither the old listener nor the
     * new one.
     */
    fun setupWithListener(listener: StepperViewListener, startIndex: Int = 1) {
        this.listener = null
        stepperValue = startIndex
        this.listener = listener
    }
}

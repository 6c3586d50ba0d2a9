/*
 * Custom pill-shaped order button that switches between a single labelled button and a
 * minus/count/plus stepper. setupWithListener fixes the product-or-service mode, the start count
 * and the label texts. After that, taps on the centre, left and right child layouts change
 * _selectedCount, whose setter decides which areas are clickable, collapses the stepper at zero
 * and reports changes to the listener. animateOpen moves _value between 1 and 0 with a
 * ValueAnimator, and onDraw turns _value into two rounded shapes. A service button never shows a
 * stepper: opening it greys the button and shows the already-ordered text instead.
 */
package com.evlarix.foodexpress.common.customViews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import android.widget.TextView

class ProductButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {

    /**
     * Each access runs findViewById again; the views come from the layout inflated in init.
     */
    private val center_layout get() = findViewById<View>(R.id.center_layout)
    private val left_value_layout get() = findViewById<View>(R.id.left_value_layout)
    private val right_value_layout get() = findViewById<View>(R.id.right_value_layout)
    private val plusTextView get() = findViewById<TextView>(R.id.plusTextView)
    private val minusTextView get() = findViewById<TextView>(R.id.minusTextView)
    private val descriptionTextView get() = findViewById<TextView>(R.id.descriptionTextView)
    /**
     * Paints the selected count at the centre of the view in onDraw.
     */
    private lateinit var _pText: Paint
    /**
     * Fill colour for both rounded shapes: gray while a service button is in its chosen state, the
     * theme button colour otherwise.
     */
    private var _borderPaint: Paint
    private var _listener: ProductButtonListener? = null
    /**
     * Animation progress read by onDraw: 1 means both shapes span the full width (closed button),
     * 0 means they shrink to height-sized circles at each end (open stepper).
     */
    private var _value = 1f
    /**
     * True while an animator is running; click handlers drop taps and the count setter skips the
     * zero-count collapse while it is set.
     */
    private var _isAnimationInProcess = false
    /**
     * Labels for the unselected and selected states, both rebuilt by setupWithListener and
     * updateWithText as configured text plus a caller-supplied postfix.
     */
    var _buttonText = ""
    var _buttonTextAlready = ""
    /**
     * The setter clamps negatives to 0 but branches on the raw value. Above zero, a product button
     * enables only the minus and plus areas and a service button enables none; at zero or below,
     * only the centre is enabled. Reaching exactly 0 from another value collapses the stepper
     * unless an animation is running, and any change is reported with the clamped count. Example:
     * at 1, a minus tap assigns 0, the centre becomes clickable, animateOpen(false) runs and the
     * listener gets 0.
     */
    private var _selectedCount = 0
        set(value) {
            val prevValue = field
            field = if (value >= 0) value else 0
            if (value > 0) {
                if (_buttonIsProduct) {
                    center_layout.isClickable = false
                    left_value_layout.isClickable = true
                    right_value_layout.isClickable = true
                } else {
                    center_layout.isClickable = false
                    left_value_layout.isClickable = false
                    right_value_layout.isClickable = false
                }
            } else {
                center_layout.isClickable = true
                left_value_layout.isClickable = false
                right_value_layout.isClickable = false
            }
            if (value == 0) {
                if (!_isAnimationInProcess && prevValue != value) {
                    animateOpen(false)
                }
            }
            if (_listener != null && prevValue != value)
                _listener?.onSelectedCountChanged(_selectedCount)
        }

    init {
        // Inflation has to come first because the view references used below resolve
        // against this layout.
        View.inflate(context, R.layout.view_product_button, this)

        val textSize = resources.getDimension(R.dimen.text_size_medium)
        _pText = Paint(Paint.ANTI_ALIAS_FLAG)
        _pText.textSize = textSize
        _pText.color = Color.parseColor("#000000")
        _pText.textAlign = Paint.Align.CENTER

        _borderPaint = Paint()
        _borderPaint.color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
        _borderPaint.isAntiAlias = true


        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // ViewGroups skip onDraw by default; without this the count and the shapes would never be
        // painted.
        setWillNotDraw(false)

        // The stepper labels start invisible; animateOpen or setupWithListener fades or sets them
        // in.
        plusTextView.alpha = 0.0f
        minusTextView.alpha = 0.0f

        // Opens only from the empty state, so repeated taps during or after opening do nothing.
        center_layout.setOnClickListener {
            if (_selectedCount == 0 && !_isAnimationInProcess) {
                animateOpen(true)
            }
        }


        // Minus and plus change the count through its setter, which handles clamping, collapse and
        // the listener.
        left_value_layout.setOnClickListener {
            if (!_isAnimationInProcess) {
                _selectedCount -= 1
                invalidate()
            }
        }

        right_value_layout.setOnClickListener {
            if (!_isAnimationInProcess) {
                _selectedCount += 1
                invalidate()
            }
        }
    }


    /**
     * setupWithListener sets this before the count so that the count setter sees the right mode.
     * It is declared after init and so holds false while init runs, but init only reads it inside
     * click lambdas that fire later.
     */
    private var _buttonIsProduct = true
    /**
     * Opening a service button does not animate: it disables the view, greys the fill, shows the
     * already text and sets the count to 1, whose setter then turns off all three areas. Closing a
     * service button reverses this. A product button animates _value and cross-fades the label
     * with the plus and minus texts.
     */
    fun animateOpen(isOpen: Boolean) {
        if (isOpen) {
            if (!_buttonIsProduct) {
                this.isEnabled = false
                center_layout.isClickable = false
                left_value_layout.isClickable = false
                right_value_layout.isClickable = false
                _borderPaint.color = Color.GRAY
                descriptionTextView.text = _buttonTextAlready
                invalidate()
                _selectedCount = 1
                return
            }

            // Runs from 1 to 0, so the full pill splits into two end circles.
            val animator = ValueAnimator.ofFloat(ANIMATION_MAX_VALUE, ANIMATION_MIN_VALUE)
            animator.duration = ANIMATION_DURATION_MS
            animator.addUpdateListener { animation ->
                _value = animation.animatedValue as Float
                invalidate()
                // Stays true until the frame that reaches 0, which unblocks clicks.
                _isAnimationInProcess = !(_value <= ANIMATION_MIN_VALUE)
            }
            animator.start()
            descriptionTextView.animate()?.alpha(0f)
            plusTextView.animate()?.alpha(1f)
            minusTextView.animate()?.alpha(1f)
            // Set at once rather than when the animation ends, so the listener hears of the
            // selection immediately; minus and plus taps are still dropped until the flag clears.
            _selectedCount = 1
        } else {
            if (!_buttonIsProduct) {
                this.isEnabled = true
                center_layout.isClickable = true
                left_value_layout.isClickable = false
                right_value_layout.isClickable = false
                _borderPaint.color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
                descriptionTextView.text = _buttonText
                invalidate()
                return
            }

            // Runs from 0 to 1, merging the end circles back into a full pill; the count is left
            // alone because callers such as the count setter have already brought it to 0.
            val animator = ValueAnimator.ofFloat(ANIMATION_MIN_VALUE, ANIMATION_MAX_VALUE)
            animator.duration = ANIMATION_DURATION_MS
            animator.addUpdateListener { animation ->
                _value = animation.animatedValue as Float
                invalidate()
                _isAnimationInProcess = !(_value >= ANIMATION_MAX_VALUE)
            }
            animator.start()

            descriptionTextView.animate()?.alpha(1f)
            plusTextView.animate()?.alpha(0f)
            minusTextView.animate()?.alpha(0f)
        }
    }

    companion object {
        /**
         * One duration serves both directions; the bounds are the open and closed ends of _value.
         */
        const val ANIMATION_DURATION_MS = 540L
        const val ANIMATION_MIN_VALUE = 0f
        const val ANIMATION_MAX_VALUE = 1f
    }

    // Draws the count and two rounded borders that slide apart as _value goes from 1 to 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        val xPos = width / 2f
        // Baseline for vertical centring: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the middle by about half the glyph height.
        val yPos = (height shr 1) - ((_pText.descent() + _pText.ascent()) / 2)

        // The float-coordinate drawRoundRect overload needs API 21, so nothing is drawn below that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The count is drawn first and the border paint fills by default, so the shapes hide
            // the count while they span the width and reveal it in the gap as _value falls; child
            // views are drawn after onDraw and appear on top.
            canvas.drawText(_selectedCount.toString(),
                    xPos,
                    yPos,
                    _pText)

            // Left shape: its right edge moves from width at _value 1 to height at 0. Example:
            // width 200, height 40 and _value 0.5 give 40 + 160 × 0.5 = 120, while the right
            // shape's left edge is 160 × 0.5 = 80.
            canvas.drawRoundRect(
                    0f,
                    0f,
                    height + (width - height) * _value,
                    height.toFloat(),
                    height / 2f,
                    height / 2f, _borderPaint)

            // Mirror of the left shape, with its left edge moving from 0 to width minus height; a
            // corner radius of half the height makes the ends round.
            canvas.drawRoundRect(
                    (width - height) * (1-_value),
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    height / 2f,
                    height / 2f, _borderPaint)
        }
    }

    /**
     * Mode is stored before the count because the count setter branches on it, and the listener is
     * attached after it, so a first setup does not report startIndex. For products both labels are
     * the product text plus textPostfix.
     */
    fun setupWithListener(listener: ProductButtonListener, textPostfix: String, textAlreadyPostfix: String, productTypeIsProduct: Boolean, startIndex: Int = 0) {
        _buttonIsProduct = productTypeIsProduct
        _selectedCount = startIndex
        _listener = listener


        val buttonText: String
        val buttonTextAlready: String
        if (productTypeIsProduct) {
            buttonText = ConfigManager.shared.appOrderProductButton
            buttonTextAlready = ConfigManager.shared.appOrderProductButton
        } else {
            buttonText = ConfigManager.shared.appOrderServiceButton
            buttonTextAlready = ConfigManager.shared.appOrderServiceButtonAlready
        }
        _buttonText = "$buttonText$textPostfix"
        _buttonTextAlready = if (productTypeIsProduct)
            "$buttonText$textPostfix"
        else
            "$buttonTextAlready$textAlreadyPostfix"
        // Visual state is set directly without animating: a selected product opens at _value 0
        // with plus and minus shown, and a selected service stays full width in gray.
        if (startIndex >= 1) {
            if (!productTypeIsProduct) {
                _borderPaint.color = Color.GRAY
                _value = ANIMATION_MAX_VALUE
            } else {
                _value = ANIMATION_MIN_VALUE
                descriptionTextView.alpha = 0f
                plusTextView.alpha = 1f
                minusTextView.alpha = 1f
            }
            descriptionTextView.text = _buttonTextAlready
        } else {
            if (!productTypeIsProduct) {
                _borderPaint.color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
                _value = ANIMATION_MAX_VALUE
            } else {
                _value = ANIMATION_MAX_VALUE
                descriptionTextView.alpha = 1f
                plusTextView.alpha = 0f
                minusTextView.alpha = 0f
            }
            descriptionTextView.text = _buttonText
        }
        invalidate()
    }

    @Suppress("unused")
    fun updateWithText(textPostfix: String, textAlreadyPostfix: String) {

        val buttonText = if (_buttonIsProduct) {
            ConfigManager.shared.appOrderProductButton
        } else
            ConfigManager.shared.appOrderServiceButton
        val buttonTextAlready = if (_buttonIsProduct) {
            ConfigManager.shared.appOrderProductButton
        } else
            ConfigManager.shared.appOrderServiceButtonAlready
        _buttonText = "$buttonText$textPostfix"
        _buttonTextAlready = "$buttonTextAlready$textAlreadyPostfix"

        if (_selectedCount >= 1)
            if (_buttonIsProduct)
                descriptionTextView.text = _buttonTextAlready
            else
                descriptionTextView.text = _buttonTextAlready
        else
            descriptionTextView.text = _buttonText
        invalidate()
    }
}

/*
 * Draws a two-option segmented switch whose highlighted pill slides between the left and right
 * halves, and recolors the labels where the pill does not cover them. Clicks on the two inflated
 * buttons run a ValueAnimator that moves the shared progress _value between 0 (left) and 100
 * (right) and redraws each frame. onDraw turns _value and _selectedIndex into rectangles.
 * _selectedIndex changes only when a slide ends, and its setter reports the new index to the
 * listener, so setupWithListener must run before labels are drawn or changes are reported.
 */
package com.evlarix.foodexpress.common.customViews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.AttributeSet
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager

class SwitchBtnLikeIOS @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val _pText = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var _leftValueText: String
    private lateinit var _rightValueText: String


    private val _pLeftBg = Paint()
    private val _pRightMask = Paint()
    private val _borderPaint = Paint()

    /**
     * 0 means left and 1 means right; it stays -1 until setupWithListener runs, and while it is -1
     * onDraw draws no pill and neither button reacts.
     */
    var _selectedIndex = -1
        set (value) {
            field = value

            if (::_listener.isInitialized) {
                _listener.onSelectedIndexChanged(value)
            }
        }

    /**
     * Slide progress, from 0 with the pill on the left to 100 with the pill on the right.
     */
    private var _value = 0
    private val _roundBtn : Float

    private lateinit var _listener: SwitchBtnLikeIOSListener

    /**
     * The update callbacks set this to true on every frame but the last, so a click during a slide
     * is ignored.
     */
    private var _isAnimationInProcess = false

    init {
        inflate(context, R.layout.view_segmented_control, this)

        _roundBtn = resources.getDimension(R.dimen.button_round_size)

        // Setup text paint
        val textSize = resources.getDimension(R.dimen.text_size_medium)
        _pText.textSize = textSize
        _pText.color = ThemeManager.getColor(ThemeManager.key_barTextColor)
        _pText.textAlign = Paint.Align.CENTER

        // Setup left bg paint
        _pLeftBg.color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
        _pLeftBg.isAntiAlias = true

        // Setup right mask paint
        _pRightMask.color = ThemeManager.getColor(ThemeManager.key_backgrTextColor)
        // SRC_IN paints only over pixels already drawn, so the mask recolors the labels outside
        // the pill and leaves empty space clear.
        _pRightMask.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        _pRightMask.isAntiAlias = true

        // Setup border paint
        _borderPaint.strokeWidth = 4.0f
        _borderPaint.isAntiAlias = true
        _borderPaint.style = Paint.Style.STROKE
        _borderPaint.color = ThemeManager.getColor(ThemeManager.key_buttonsColor)

        // Software layer, so the SRC_IN mask composites against this view's own drawing only.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        setWillNotDraw(false)

        // Setup buttons
        val leftButton = findViewById<Button>(R.id.left_value_button)
        if (null != leftButton) {
            leftButton.setOnClickListener {
                // Only a right-to-left switch is animated; clicking the side that is already
                // selected does nothing.
                if (_selectedIndex == 1 && !_isAnimationInProcess) {
                    val animator = ValueAnimator.ofInt(100, 0)
                    animator.duration = 340
                    animator.addUpdateListener { animation ->
                        _value = animation.animatedValue as Int
                        invalidate()

                        // The index, and so the listener call, changes only on the final frame, so
                        // during the slide onDraw still uses the branch for index 1.
                        if (_value == 0) {
                            _selectedIndex = 0
                        }

                        _isAnimationInProcess = (_value != 0)
                    }
                    animator.start()
                }
            }
        }

        val rightButton = findViewById<Button>(R.id.right_value_button)
        if (null != rightButton) {
            rightButton.setOnClickListener {
                if (_selectedIndex == 0 && !_isAnimationInProcess) {
                    val animator = ValueAnimator.ofInt(0, 100)
                    animator.duration = 340
                    animator.addUpdateListener { animation ->
                        _value = animation.animatedValue as Int
                        invalidate()

                        if (_value == 100) {
                            _selectedIndex = 1
                            _isAnimationInProcess = false
                        } else {
                            _isAnimationInProcess = true
                        }
                    }
                    animator.start()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The float-bounds drawRoundRect overload needs API 21, so older devices get no pill,
        // labels or border.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each pill edge covers its half-width over a different share of the travel, so the
            // pill stretches and then shrinks. For example, with w = 200 and _value = 50,
            // leftRectR = 50, leftHoleL = 5/55·100 ≈ 9.1 and rightRectR = 100 + 50/55·100 ≈ 190.9;
            // rightRectR is held at w once _value passes 55.
            val halfViewPercent = 45f

            val percent = _value / 100f

            val w = width.toFloat()
            val h = height.toFloat()

            // Left rect right
            val leftRectR = (w / 2f) * percent

            // Left hole left
            val leftHoleL = if (_value < halfViewPercent) 0f else (_value - halfViewPercent) / (100f - halfViewPercent) * (width / 2f)

            // Right rect right
            val rightRectR = if (_value > 100f - halfViewPercent) w else (width / 2f) + _value / (100f - halfViewPercent) * (width / 2f)

            canvas.save()



            // Draw left bg
            if (_selectedIndex == 0) {
                // Sliding right, the pill spans the left half at 0 and the right half at 100.
                canvas.drawRoundRect(leftHoleL, 0f, (w / 2f) + leftRectR, h, _roundBtn, _roundBtn, _pLeftBg)
            } else if (_selectedIndex == 1) {
                // Sliding left, the pill spans the right half at 100 and the left half at 0.
                canvas.drawRoundRect(leftRectR, 0f, rightRectR, h, _roundBtn, _roundBtn, _pLeftBg)
            }

            // Vertical text center
            val centerY = (getHeight().shr(1)) - ((_pText.descent() + _pText.ascent()) / 2f)

            // Texts are drawn only after setupWithListener has been called
            if (::_leftValueText.isInitialized) {
                // Draw left text
                val leftTextCenterX: Float = (getWidth()).shr(2).toFloat()
                // Each label is centered in its half, at one quarter and three quarters of the
                // width.
                canvas.drawText(_leftValueText, leftTextCenterX, centerY, _pText)

                // Draw right text
                val rightTextCenterX: Float = w * 0.75f
                canvas.drawText(_rightValueText, rightTextCenterX, centerY, _pText)
            }

            // The masks cover everything outside the pill, so only the label text on the pill
            // keeps the bar text color.
            if (_selectedIndex == 0) {
                // Draw right mask holes
                canvas.drawRect(0f, 0f, leftHoleL, h, _pRightMask)
                canvas.drawRect((w / 2f) + leftRectR, 0f, w, h, _pRightMask)
            } else if (_selectedIndex == 1) {
                // Draw right mask holes
                canvas.drawRect(0f, 0f, leftRectR, h, _pRightMask)
                canvas.drawRect(rightRectR, 0f, w, h, _pRightMask)
            }

            // The border is drawn inset by 2, half of the 4-pixel stroke, so the stroke stays
            // inside the view; its radius shrinks by the same 2.
            canvas.restore()

            // Draw border
            canvas.drawRoundRect(2.0f, 2.0f, w - 2.0f, h - 2.0f, _roundBtn - 2.0f, _roundBtn - 2.0f, _borderPaint)
        }
    }

    /**
     * The listener is stored first, so the _selectedIndex assignment reports the start index right
     * away. Any startIndex other than 1 selects the left side, and no invalidate is called.
     */
    fun setupWithListener(listener: SwitchBtnLikeIOSListener, leftText: String, rightText: String, startIndex: Int = 0) {
        _listener = listener

        _leftValueText = leftText
        _rightValueText = rightText

        if (startIndex == 1) {
            _selectedIndex = 1
            _value = 100
        } else {
            _selectedIndex = 0
            _value = 0
        }
    }

}

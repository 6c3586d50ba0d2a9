/*
 * Image view that clips everything it draws to a rounded rectangle, with the corner radius taken
 * from the normal_round_message_bubble dimension; with _padding fixed at 0 the clip spans the
 * whole view.
 */
package com.evlarix.foodexpress.common.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evlarix.foodexpress.R

class ImageViewRoundRect @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private lateinit var rect: RectF
    private var path = Path()
    private var _radius: Float
    private var _padding = 0f


    init {
        _radius = resources.getDimension(R.dimen.normal_round_message_bubble)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw so the clip follows size changes; clipping before super.onDraw
        // confines the image itself.
        rect = RectF(_padding, _padding, width.toFloat() - _padding, height.toFloat() - _padding)
        path.reset()
        path.addRoundRect(rect, _radius, _radius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)

    }
}

package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Container that swallows all touches meant for its children and for the views beneath it.
 */
class FrameLayoutBlocking @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Empty click listener consumes clicks so they don't reach views below
        setOnClickListener {

        }
    }

    /**
     * Returning true sends every touch to this layout's own click listener, so children never
     * receive touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }


}

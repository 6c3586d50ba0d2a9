/*
 * A ViewPager whose swipe paging is controlled by a private flag that starts as false. While the
 * flag is false, both touch overrides return false. The pager then neither intercepts touches from
 * its children nor consumes swipes itself.
 */
package com.evlarix.foodexpress.common.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

@SuppressLint("ViewConstructor")
class ViewPagerDisableHScroll : ViewPager {

    private var _isPagingEnabled = false
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false here leaves touch events with the child views instead of the pager.
        return if (!_isPagingEnabled) {
            false
        } else super.onInterceptTouchEvent(event)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (!_isPagingEnabled) {
            false
        } else super.onTouchEvent(event)

    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

}

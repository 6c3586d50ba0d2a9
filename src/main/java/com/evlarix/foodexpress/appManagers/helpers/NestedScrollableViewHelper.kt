package com.evlarix.foodexpress.appManagers.helpers

import android.view.View
import androidx.core.widget.NestedScrollView
import com.sothree.slidinguppanel.ScrollableViewHelper

/**
 * Lets a SlidingUpPanelLayout tell whether its NestedScrollView content is scrolled, so the panel
 * is dragged only when the content is at its edge. Other scrollable views keep the stock handling.
 */
class NestedScrollableViewHelper : ScrollableViewHelper() {

    override fun getScrollableViewScrollPosition(scrollableView: View?, isSlidingUp: Boolean): Int {
        if (scrollableView is NestedScrollView) {
            // Sliding up: distance from the top; sliding down: distance left to the bottom
            return if (isSlidingUp) {
                scrollableView.scrollY
            } else {
                // With no child there is nothing to scroll, so the panel may be dragged.
                val child = scrollableView.getChildAt(0) ?: return 0
                // E.g. child bottom 2000, scrollY 1200 and height 800 give 0, so the content is at
                // its bottom.
                child.bottom - (scrollableView.scrollY + scrollableView.height)
            }
        }
        return super.getScrollableViewScrollPosition(scrollableView, isSlidingUp)
    }
}

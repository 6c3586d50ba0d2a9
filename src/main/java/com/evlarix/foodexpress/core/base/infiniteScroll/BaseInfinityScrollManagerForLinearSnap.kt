/*
 * Variant of the base manager that centers items with a LinearSnapHelper rather than snapping them
 * to the start. It skips the base jump to center. Instead, the caller passes a bound, measured
 * view to firstScroll, which offsets the center position so that this view sits in the middle.
 * Clicks scroll by the snap helper's distance to the target view.
 */
package com.evlarix.foodexpress.core.base.infiniteScroll

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.evlarix.foodexpress.common.customViews.CirclePagerController

abstract class BaseInfinityScrollManagerForLinearSnap<T>(
        activity: Context,
        infinityRecyclerV: RecyclerView,
        selectListener: InfinityScrollInterface.OnSelectPositionListener<T>? = null,
        circleController: CirclePagerController? = null
) : BaseInfinityScrollManager<T>(
        activity, infinityRecyclerV, selectListener, circleController) {

    override fun firstScrollToCenter() {}

    private fun getDistanceToView(view: View):Int {
        val distances = attachedSnapHelper.calculateDistanceToFinalSnap(linearLayoutManager, view)
        // distances[0] is the horizontal component, the only axis this layout scrolls; null means
        // no move.
        if (distances == null) {
            return 0
        } else {
            return distances[0]
        }
    }

    private fun getHorizontalOffset(view: View): Int {
        // Left offset that centers the view: a width of 1080 and a view of 800 give 140.
        return (recyclerViewWidth - view.measuredWidth) shr 1 // shr 1 --> div by 2
    }

    private fun scrollToPositionOffset(view: View) {
        linearLayoutManager.scrollToPositionWithOffset(getCenterPosition(), getHorizontalOffset(view))
    }

    /**
     * For Linear manager need initial offset for first view, else it will be bad.
     * This method should be called, when firs element is bind
     */
    fun firstScroll(view: View) {
        scrollToPositionOffset(view)
    }

    override fun getSnapHelper(): SnapHelper {
        return LinearSnapHelper()
    }

    override fun smoothScrollToPosition(position: Int) {
        val targetView = linearLayoutManager.findViewByPosition(position)
                ?: return //skip if view is null
        _infinityRecyclerV.smoothScrollBy(getDistanceToView(targetView), 0)
    }

}

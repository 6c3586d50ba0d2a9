/*
 * LinearSnapHelper asks findSnapView which item to settle on and calculateDistanceToFinalSnap how
 * far to scroll; both measure through OrientationHelpers cached per layout manager and axis.
 */
package com.evlarix.foodexpress.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the start edge of an item to the start of the list, where LinearSnapHelper centres it. The
 * item more than half shown at the start wins, else the next one.
 */
class StartSnapHelper : LinearSnapHelper() {
    /**
     * Rebuilt by getHelper whenever another layout manager is passed, so one instance can serve a
     * new list.
     */
    private var _horizontalHelper: OrientationHelper? = null
    private var _verticalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Index 0 is x and 1 is y; an axis the manager can't scroll stays 0.
        val distance = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            distance[0] = distanceToStart(targetView, getHelper(layoutManager, true))
        }
        if (layoutManager.canScrollVertically()) {
            distance[1] = distanceToStart(targetView, getHelper(layoutManager, false))
        }
        return distance
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Managers that aren't linear keep the centring behaviour.
        if (layoutManager !is LinearLayoutManager) return super.findSnapView(layoutManager)

        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstPosition == RecyclerView.NO_POSITION) return null

        // At the end of the list the last item can't reach the start, so nothing snaps
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) return null

        val firstView = layoutManager.findViewByPosition(firstPosition) ?: return null
        val helper = getHelper(layoutManager, layoutManager.canScrollHorizontally())
        // With the list starting at 0, an item 200 px long whose end is at 120 px is more than
        // half shown and wins; at 80 px the next item is the target.
        return if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2) {
            firstView
        } else {
            // Null when the next item isn't laid out, which leaves the list where it is.
            layoutManager.findViewByPosition(firstPosition + 1)
        }
    }

    /**
     * Negative when the item starts before the padded start, so the list scrolls back to it.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int =
        helper.getDecoratedStart(targetView) - helper.startAfterPadding

    private fun getHelper(layoutManager: RecyclerView.LayoutManager, isHorizontal: Boolean): OrientationHelper {
        return if (isHorizontal) {
            _horizontalHelper?.takeIf { it.layoutManager == layoutManager }
                ?: OrientationHelper.createHorizontalHelper(layoutManager).also { _horizontalHelper = it }
        } else {
            _verticalHelper?.takeIf { it.layoutManager == layoutManager }
                ?: OrientationHelper.createVerticalHelper(layoutManager).also { _verticalHelper = it }
        }
    }
}

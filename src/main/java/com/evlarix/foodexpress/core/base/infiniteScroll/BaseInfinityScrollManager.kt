/*
 * Drives a horizontal RecyclerView whose adapter repeats a finite list, and maps its very large
 * adapter positions back to list indices. configureAdapter must run first. It stores the list,
 * installs the layout manager, adapter, scroll listener and snap helper, jumps to a center
 * position and sizes the page indicator. While scrolling, the list index of the first visible item
 * goes to the indicator. A click smooth-scrolls to the tapped position, waits, then reports the
 * element through isPositionAvailable and needChangePositionAction, which records oldPosition for
 * the next delay decision.
 */
package com.evlarix.foodexpress.core.base.infiniteScroll

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.evlarix.foodexpress.common.StartSnapHelper
import com.evlarix.foodexpress.common.customViews.CirclePagerController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Half of Int.MAX_VALUE (1073741823), which leaves room to scroll a long way in both directions
 * from the start.
 */
private const val CENTER_POSITION = Int.MAX_VALUE / 2

abstract class BaseInfinityScrollManager<MODEL>(
        protected val _context: Context,
        protected val _infinityRecyclerV: RecyclerView,
        private val _selectListener: InfinityScrollInterface.OnSelectPositionListener<MODEL>? = null,
        protected val _circleControl: CirclePagerController? = null
) : InfinityScrollInterface<MODEL> {

    /**
     * List index of the last reported selection; it stays -1 until needChangePositionAction first
     * runs.
     */
    protected var oldPosition = -1
    /**
     * Assigned in configureAdapter; reading it before that throws.
     */
    protected lateinit var attachedSnapHelper: SnapHelper

    private var _elements: List<MODEL> = listOf()
    private var _countOfElements: Int = 0

    protected val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(_context, RecyclerView.HORIZONTAL, false)

    /**
     * 0 ms when the tapped item maps to the index already selected, otherwise 300 ms, so the
     * smooth scroll can play before positionWasChange runs.
     */
    private fun getAnimationDelay(realPosition: Int): Long {
        return if (getLocalPosition(realPosition) == oldPosition) {
            0
        } else {
            300
        }
    }

    private fun getLocalPosition(realPosition: Int): Int {
        // Folds an adapter position into the list: 7 with 5 elements gives 2.
        return if (realPosition >= countElements) {
            realPosition % countElements
        } else {
            realPosition
        }
    }

    /**
     * [selectedPromotionPosition] - first visible item (real position)
     */
    private fun highlightButtonRelatedWithSelectedPromotion(selectedPromotionPosition: Int) {
        val localPosition = selectedPromotionPosition % countElements
        _circleControl?.selectedItem = localPosition
    }

    override fun configureAdapter(elements: List<MODEL>) {
        _elements = elements
        _countOfElements = _elements.size
        // The layout manager is set before the adapter, and the snap helper is stored before
        // firstScrollToCenter and before any subclass reads attachedSnapHelper.
        _infinityRecyclerV.layoutManager = linearLayoutManager
        _infinityRecyclerV.adapter = getAdapter(elements)
        _infinityRecyclerV.addOnScrollListener(getRecyclerScrollListener())
        attachedSnapHelper = getSnapHelper()
        attachedSnapHelper.attachToRecyclerView(_infinityRecyclerV)
        firstScrollToCenter()
        configurePageController()
    }

    protected open fun configurePageController() {
        _circleControl?.itemCount = countElements

        // With two or fewer elements the indicator is hidden, though it still gets the count.
        if (countElements <= 2) {
            _circleControl?.visibility = View.GONE
        }
    }

    protected open fun firstScrollToCenter() {
        scrollToPosition(getCenterPosition())
    }

    protected abstract fun getAdapter(elements: List<MODEL>): InfinityScrollAdapter<MODEL>

    override fun getCenterPosition(): Int {
        if (countElements != 0) {
            // Rounds down to a multiple of the count so that the start shows index 0: with 5
            // elements, 1073741823 % 5 = 3, which gives 1073741820.
            return CENTER_POSITION - CENTER_POSITION % countElements
        }
        // With no elements this returns 0.
        return countElements
    }

    protected val countElements: Int
        get() {
            return _countOfElements
        }

    protected open fun getRecyclerScrollListener() : RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolledManager(recyclerView ,dx, dy)
            }
        }
    }

    protected val recyclerViewWidth: Int
        get() = _infinityRecyclerV.measuredWidth

    protected open fun getSnapHelper() : SnapHelper {
        return StartSnapHelper()
    }

    override fun getViewPosition(view: View): Int? {
        return linearLayoutManager.getPosition(view)
    }

    protected open fun isPositionAvailable(localPosition: Int): Boolean {
        return true
    }

    /**
     * after configure snapHelper. Default snapHelper is StartSnapHelper
     * [localPosition] - current position in manager, has relation with list of elements
     */
    protected open fun needChangePositionAction(localPosition: Int) {
        oldPosition = localPosition
        // oldPosition is updated before the listener fires, so the next click's delay compares
        // against this index.
        _selectListener?.onSnapPositionChange(_elements[localPosition])
    }

    protected fun onScrolledManager(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Runs for every onScrolled callback, so the indicator follows the list index of the first
        // visible item.
        highlightButtonRelatedWithSelectedPromotion(linearLayoutManager.findFirstVisibleItemPosition())
    }

    /**
     * [realPosition] - real position of selected element in Recycler View
     */
    override fun performClickToView(realPosition: Int) {
        // Runs with no lifecycle scope, so the callback can fire after the view is gone; the
        // scroll and the listeners run on Main.
        GlobalScope.launch(Dispatchers.Main) {

            // smoothScrollToPosition returns once the scroll starts, so the delay is what lets it
            // play before the selection is reported.
            smoothScrollToPosition(realPosition)
            delay(getAnimationDelay(realPosition))

            withContext(Dispatchers.Main) {
                positionWasChange(realPosition)
            }
        }
    }

    /**
     * It's place, where position may have relation with location
     * [realPosition] - real position in Recycler Adapter
     */
    protected fun positionWasChange(realPosition: Int) {
        // Only indices that isPositionAvailable accepts (every index by default) reach
        // needChangePositionAction.
        with(getLocalPosition(realPosition)) {
            if (isPositionAvailable(this)) {
                needChangePositionAction(this)
            }
        }
    }

    override fun scrollToPosition(position: Int) {
        _infinityRecyclerV.scrollToPosition(position)
    }

    override fun smoothScrollToPosition(position: Int) {
        _infinityRecyclerV.smoothScrollToPosition(position)
    }

}

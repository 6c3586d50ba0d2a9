package com.evlarix.foodexpress.core.base.infiniteScroll

import android.view.View

/**
 * Real positions index the endless adapter, while local positions index the element list.
 */
interface InfinityScrollInterface<T> {

    interface OnSelectPositionListener<T> {
        fun onSnapPositionChange(element: T)
    }

    /**
     * Configure adapter to display data of elements
     */
    fun configureAdapter(elements: List<T>)

    /**
     * To get main position, after that, we can easy calculate count of multiplies
     */
    fun getCenterPosition():Int

    /**
     * Adapter position of the given view
     */
    fun getViewPosition(view: View): Int?

    /**
     * [realPosition] - real position in Recycler Adapter
     */
    fun performClickToView(realPosition: Int)

    fun scrollToPosition(position: Int)

    /**
     * Scroll to view and fit it in center
     */
    fun smoothScrollToPosition(position: Int)

}

/*
 * Connects the promotion detail image strip to the shared BaseInfinityScrollManager. It builds a
 * PromotionDetailAdapter for the given image ids, sizes the optional circle page indicator, and
 * routes cell clicks back into the base class. The click listener is created once and passed to
 * every adapter that getAdapter builds.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion.infinite_adapter_detail_promotion

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfinityScrollManager
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter

class PromotionDetailInfinityScrollManager(
    activity: Context,
    infinityRecyclerInstance: RecyclerView,
    circleController: CirclePagerController?) :
BaseInfinityScrollManager<String>(
    activity,
    infinityRecyclerInstance,
    _circleControl = circleController) {

    // -----------------------------------------------------------------------------------------------------------------
    // CLICK RECYCLER ITEM ----------------------------------------------------------------------

    private val _recyclerClickListener = object : RecyclerVClickListener<String> {
        // The clicked view and image id are ignored; only the position is passed on to
        // performClickToView.
        override fun onClick(view: View, position: Int, returnObject: String) {
            performClickToView(position)
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // METHODS ---------------------------------------------------------------------------------------


    override fun configurePageController() {
        // With no circle controller nothing is sized; otherwise the indicator gets the element
        // count kept by the base manager.
        _circleControl?.itemCount = countElements
    }

    override fun getAdapter(elements: List<String>): InfinityScrollAdapter<String> {
        return PromotionDetailAdapter(_context, elements, _recyclerClickListener)
    }

}

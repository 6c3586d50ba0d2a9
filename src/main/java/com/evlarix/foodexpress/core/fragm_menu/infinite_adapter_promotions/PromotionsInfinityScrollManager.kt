package com.evlarix.foodexpress.core.fragm_menu.infinite_adapter_promotions

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfinityScrollManager
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollInterface

class PromotionsInfinityScrollManager(activity: Context,
                                      infinityRecyclerInstance: RecyclerView,
                                      listener: InfinityScrollInterface.OnSelectPositionListener? = null,
                                      circleController: CirclePagerController?) :
    BaseInfinityScrollManager(activity, infinityRecyclerInstance, listener, circleController) {

    /**
     * A tap on any promotion cell goes to performClickToView with the adapter position; the
     * promotion object itself is ignored here.
     */
    private val _recyclerClickListener = object : RecyclerVClickListener<Promotion> {
        override fun onClick(view: View, position: Int, returnObject: Promotion) {
            performClickToView(position)
        }
    }

    /**
     * The base manager hands over an untyped list, so it is cast to promotions here; a list of
     * another element type is not checked by this cast and only fails when an element is read as a
     * Promotion.
     */
    override fun getAdapter(elements: MutableList<out Any>): InfinityScrollAdapter<*> =
        PromotionsAdapter(_context, elements as MutableList<Promotion>, _recyclerClickListener)
}

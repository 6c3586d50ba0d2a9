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
                                      listener: InfinityScrollInterface.OnSelectPositionListener<Promotion>? = null,
                                      circleController: CirclePagerController?) :
    BaseInfinityScrollManager<Promotion>(activity, infinityRecyclerInstance, listener, circleController) {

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
     * The base manager hands over a read-only list, so it is cast to the mutable list the
     * adapter takes.
     */
    override fun getAdapter(elements: List<Promotion>): InfinityScrollAdapter<Promotion> =
        PromotionsAdapter(_context, elements as MutableList<Promotion>, _recyclerClickListener)
}

/*
 * Links a RecyclerView and an optional CirclePagerController to the base scroll manager for
 * image-id strings. getAdapter supplies a ProductImagesAdapter built with this manager's context
 * and its click listener, so a tap on any image cell comes back here.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product.infinite_adapter_product_images

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfinityScrollManager
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter

class ProductImagesInfinityScrollManager(
    activity: Context,
    infinityRecyclerInstance: RecyclerView,
    circleController: CirclePagerController?
) : BaseInfinityScrollManager<String>(activity, infinityRecyclerInstance, _circleControl = circleController) {

    /**
     * Ignores the view and the id string and passes only the tapped position on to
     * performClickToView.
     */
    private val _recyclerClickListener = object : RecyclerVClickListener<String> {
        override fun onClick(view: View, position: Int, returnObject: String) {
            performClickToView(position)
        }
    }

    override fun getAdapter(elements: List<String>): InfinityScrollAdapter<String> {
        return ProductImagesAdapter(_context, elements, _recyclerClickListener)
    }

}

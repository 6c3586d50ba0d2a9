/*
 * Adapter variant that, on its first bind only, measures the bound item view and hands it to the
 * given callback, for example to supply the view that firstScroll needs.
 */
package com.evlarix.foodexpress.core.base.infiniteScroll

import android.view.View

import com.evlarix.foodexpress.common.interfaces.MyCallback

/**
 * Create for manager, where need [firstScroll]
 */

abstract class InfinityScrollAdapterForLinearSnap<MODEL>(
        modelList: List<MODEL>,
        private val _firstScrollListener: MyCallback<View>
) : InfinityScrollAdapter<MODEL>(modelList) {

    private var _isFirstRun: Boolean = true

    override fun onBindViewHolder(holder: BaseInfiniteHolder<MODEL>, position: Int) {
        super.onBindViewHolder(holder, position)
        sendFirstBind(holder.itemView)
    }

    private fun sendFirstBind(itemView: View) {
        if (_isFirstRun) {
            // measure(0, 0) uses unspecified specs, so the receiver can read measuredWidth before
            // the view is laid out.
            itemView.measure(0, 0)
            _firstScrollListener.onResult(itemView)
            // Cleared after the first call, so later binds skip both the measure and the callback.
            _isFirstRun = false
        }
    }

}

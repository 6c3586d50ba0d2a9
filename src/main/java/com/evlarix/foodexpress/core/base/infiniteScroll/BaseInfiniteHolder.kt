/*
 * Base RecyclerView holder that keeps the last bound model and, on item-view clicks, passes the
 * view, its layout position and that model to the listener.
 */
package com.evlarix.foodexpress.core.base.infiniteScroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener

abstract class BaseInfiniteHolder<MODEL>(
        itemView: View,
        recyclerClickListener: RecyclerVClickListener<MODEL>
) : RecyclerView.ViewHolder(itemView) {
    //region VARS
    protected var localModel: MODEL? = null
    //endregion

    //region LIFECYCLE
    init {
        itemView.setOnClickListener {
            // Clicks before the first bind are ignored because localModel is still null.
            localModel?.let { recyclerClickListener.onClick(itemView, layoutPosition, it) }
        }
    }

    open fun bind(itemModel: MODEL) {
        localModel = itemModel
    }
    //endregion
}

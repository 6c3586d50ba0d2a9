/*
 * Generic click listener for list items, passing the view, its position and a payload.
 */
package com.evlarix.foodexpress.common.interfaces

import android.view.View

interface RecyclerVClickListener<T> {
    fun onClick(view: View, position: Int, returnObject: T)
}

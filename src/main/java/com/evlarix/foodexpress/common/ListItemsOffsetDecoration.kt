/*
 * Spaces RecyclerView items by margin above and below and twice margin at the sides, and doubles
 * the top of the first item and the bottom of the last.
 */
package com.evlarix.foodexpress.common

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ListItemsOffsetDecoration(private val margin: Int): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Rect's set(left, top, right, bottom) through index syntax.
        outRect[margin + margin, margin, margin + margin] = margin

        val position = parent.getChildAdapterPosition(view)
        // With no adapter the last index is taken as 0, and a single item gets both ends doubled.
        if (position == (parent.adapter?.itemCount?.minus(1) ?: 0))
            outRect.bottom = margin + margin

        if (position == 0)
            outRect.top = margin + margin
    }
}

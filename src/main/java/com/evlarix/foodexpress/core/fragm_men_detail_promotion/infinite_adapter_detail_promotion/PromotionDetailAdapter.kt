/*
 * Supplies the cells of an infinite-scroll image strip whose items are image id strings passed to
 * the InfinityScrollAdapter base. onCreateViewHolder inflates one cell layout for every view type,
 * widens it to the display width when the view type marks the final position, and wraps it in a
 * PromotionDetailViewHolder that forwards clicks to the listener given here. getItemCount and
 * getItemViewType together decide which position counts as last, so they must stay in step.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion.infinite_adapter_detail_promotion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter

class PromotionDetailAdapter (
    private val _context: Context,
    imageIds: List<String>,
    private val _recyclerClickListener: RecyclerVClickListener<String>) : InfinityScrollAdapter<String>(imageIds) {

    // -----------------------------------------------------------------------------------------------------------------
    // FUNCTIONS ----------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------
    private fun getInflatedView(layoutId: Int, parent: ViewGroup): View {
        // Passing the parent with attachToRoot false lets the RecyclerView attach the view itself
        // while still giving the view LayoutParams, which getCustomScreen then changes.
        return LayoutInflater.from(_context).inflate(
            layoutId,
            parent,
            false
        )
    }

    // The last cell (view type 1) is stretched to the full screen width
    private fun getCustomScreen(viewType: Int, view: View) {

        if (viewType == 1){
            val wm = _context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // Reads the default display's width in pixels through the deprecated Display API; the
            // annotation below only silences the warning.
            val display = wm.defaultDisplay

            @Suppress("DEPRECATION")
            val w = display.width

            // This works only because the view was inflated with a parent, so layoutParams is not
            // null.
            view.layoutParams.width = w
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ESTATES --------------------------------------------------------------------------------------------------

    override fun getItemViewType(position: Int): Int {

        // The last position is taken from the overridden getItemCount, so with 2 images position 1
        // gets view type 1.
        return if (position == itemCount-1){
            1
        }else{
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        val realSize = itemRealSize
        // With two or fewer real items the base count is bypassed and only the real items are
        // shown, for example 2 images give exactly 2 cells.
        return if (realSize > 2){
            super.getItemCount()
        }else{
            realSize
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // METHODS --------------------------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionDetailViewHolder {

        val layout = R.layout.cell_promotion_detail_image

        val view = getInflatedView(layout, parent)

        // The viewType here is the one getItemViewType returned for the position being created.
        getCustomScreen(viewType, view)

        return PromotionDetailViewHolder(view, _recyclerClickListener)
    }

}

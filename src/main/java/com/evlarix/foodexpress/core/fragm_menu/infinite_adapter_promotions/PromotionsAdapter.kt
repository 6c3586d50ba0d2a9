package com.evlarix.foodexpress.core.fragm_menu.infinite_adapter_promotions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter

class PromotionsAdapter(private val _context: Context,
                        promotions: MutableList<Promotion>,
                        private val _recyclerClickListener: RecyclerVClickListener<Promotion>):
    InfinityScrollAdapter<Promotion>(promotions) {

    /**
     * With more than two promotions the base adapter's count is used, so the list loops; with two
     * or fewer only the real items are shown and there is no looping.
     */
    override fun getItemCount(): Int {
        val itemRealSize = this.itemRealSize
        return if (itemRealSize > 2) super.getItemCount() else itemRealSize
    }

    /**
     * View type 1 marks the last adapter position so onCreateViewHolder can widen it; every other
     * position keeps the base type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 1 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionsViewHolder {
        val view = LayoutInflater.from(_context)
            .inflate(R.layout.cell_menu_promotion, parent, false)
        // the last cell is stretched to the full screen width
        if (viewType == 1) {
            // The width is read from the default display, so the last cell takes the whole screen
            // width, not the parent's.
            val wm = _context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            view.layoutParams.width = wm.defaultDisplay.width
        }
        return PromotionsViewHolder(view, _recyclerClickListener)
    }

}

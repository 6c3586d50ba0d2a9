/*
 * Builds the cells of an image carousel from a list of image-id strings, on top of
 * InfinityScrollAdapter. getItemCount uses the base adapter's count when there are more than two
 * ids, and exactly the number of ids otherwise. getItemViewType marks the final position as type
 * 1, and onCreateViewHolder widens only that cell to the full display width.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product.infinite_adapter_product_images

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter

class ProductImagesAdapter(
    private val _context: Context,
    imageIds: List<String>,
    private val _recyclerClickListener: RecyclerVClickListener<String>
) : InfinityScrollAdapter<String>(imageIds) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImagesViewHolder {

        val layoutInflater = LayoutInflater.from(_context)
        val view = layoutInflater.inflate(R.layout.cell_detail_product_image, parent, false)

        // The last cell is stretched to the full display width
        if (viewType == 1) {
            val display = (_context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            view.layoutParams.width = display.width
        }

        return ProductImagesViewHolder(view, _recyclerClickListener)
    }

    override fun getItemCount(): Int {
        val realSize = itemRealSize
        // With two or fewer ids, each id gets exactly one cell; for example, two ids give two
        // cells.
        return if (realSize > 2) {
            super.getItemCount()
        } else {
            realSize
        }
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount calls the overridden getItemCount, so the last position follows the same size
        // rule as above.
        if (position == itemCount - 1) {
            return 1
        }
        return super.getItemViewType(position)
    }
}

/*
 * Shows the fixed list of delivery regions in a RecyclerView, inflating one cell per region and
 * passing the tapped region to the callback given to the constructor; the holder's bind fills each
 * cell's text.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection.region_selection_adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.delivery.DeliveryRegion

class RegionSelectionAdapter(private val clickCallback: (region: DeliveryRegion) -> Unit) :
    RecyclerView.Adapter<RegionSelectionHolder>() {
    /**
     * Read once from DeliveryRegion.deliveryRegions when the adapter is built; nothing here
     * reassigns it.
     */
    private var _regions: List<DeliveryRegion> = DeliveryRegion.deliveryRegions

    override fun onBindViewHolder(holder: RegionSelectionHolder, position: Int) {
        holder.bind(_regions[position])
        holder.contentView.setOnClickListener {
            clickCallback.invoke(_regions[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionSelectionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_basket_region_select, parent, false)

        return RegionSelectionHolder(view)
    }

    override fun getItemCount(): Int = _regions.count()
}

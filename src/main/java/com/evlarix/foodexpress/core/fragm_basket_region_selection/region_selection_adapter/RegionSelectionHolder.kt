/*
 * Fills one region cell with the region's name, its price followed by the configured currency, and
 * its description. It also exposes the cell's root layout so the adapter can attach the click
 * handler.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection.region_selection_adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.profile.ConfigManager

class RegionSelectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentView: RelativeLayout = itemView.findViewById(R.id.contentView)

    fun bind(deliveryRegion: DeliveryRegion) {
        itemView.findViewById<TextView>(R.id.regionNameTextView).text =
            deliveryRegion.deliveryRegionName
        itemView.findViewById<TextView>(R.id.regionPriceTextView).text =
            "${deliveryRegion.deliveryRegionPrice} ${ConfigManager.shared.CURRENCY_TYPE}"
        itemView.findViewById<TextView>(R.id.regionFreePriceTextView).text =
            deliveryRegion.deliveryRegionDescription
    }
}

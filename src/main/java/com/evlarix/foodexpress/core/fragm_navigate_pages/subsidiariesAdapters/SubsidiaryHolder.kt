/*
 * Shows one subsidiary's name and address as a RecyclerView row, tinted with the theme's bar
 * color, and passes row clicks to a shared listener.
 */
package com.evlarix.foodexpress.core.fragm_navigate_pages.subsidiariesAdapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.BaseTextView
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesModel

class SubsidiaryHolder(itemView: View, private val recyclerViewClickListener: RecyclerVClickListener<Any>) : RecyclerView.ViewHolder(itemView) {

    init {
        // Set once per holder; layoutPosition is read at click time, so a recycled row reports its
        // current position, and the payload is a placeholder Any().
        itemView.setOnClickListener { recyclerViewClickListener.onClick(it, layoutPosition, Any()) }
    }

    fun bind(subsidiary: NavigatePagesModel.Subsidiary) {
        itemView.setBackgroundColor(ThemeManager.key_barColor)

        itemView.findViewById<BaseTextView>(R.id.subsidiary_name).text = subsidiary.name
        itemView.findViewById<TextView>(R.id.subsidiary_address).text = subsidiary.address
    }
}

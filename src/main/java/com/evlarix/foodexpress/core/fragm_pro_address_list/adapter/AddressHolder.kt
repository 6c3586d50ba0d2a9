/*
 * Binds one address cell. It writes the address's text into the title view and shows the top
 * divider only on the first row. Taps report the address and its current layout position to the
 * shared click listener.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.customViews.ViewDelimiter
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener

class AddressHolder( itemView: View, private val _listener: RecyclerVClickListener<RealmAddress>) : RecyclerView.ViewHolder(itemView){

    /**
     * Sets both states, since a recycled holder that once sat at position 0 would otherwise keep
     * its divider.
     */
    private fun configureTopDelimiter(view: View) = with(view){
        if(layoutPosition == 0){
            findViewById<ViewDelimiter>(R.id.delimiterTop)?.visibility = View.VISIBLE
        }else{
            findViewById<ViewDelimiter>(R.id.delimiterTop)?.visibility = View.GONE
        }
    }

    fun bind(model: RealmAddress){
        configureTopDelimiter(itemView)

        itemView.findViewById<TextViewColors>(R.id.cellTitleTV)?.text = model.toString()
        itemView.setOnClickListener {
            _listener.onClick(itemView, layoutPosition, model)
        }
    }
}

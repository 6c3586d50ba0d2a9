/*
 * Binds one past order into a recycled row: it fills the date and total text views, then rebuilds
 * a child row for each item in the order inside the groupHistOrders layout. Each bind starts by
 * clearing that layout, so the rows shown always match the current HistOrder only.
 */
package com.evlarix.foodexpress.core.fragm_his_orders.recycler

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.customViews.base.layoutsColors.LinearLayoutColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.fragm_his_orders.HistOrder

import java.text.SimpleDateFormat

class HisOrderHolder(itemView: View): RecyclerView.ViewHolder(itemView)
{
    fun bind(hisOrderModel : HistOrder)
    {
        val inflator = LayoutInflater.from(itemView.context)
        val df = SimpleDateFormat("dd.MM.yyyy")

        // Holders are reused across positions, so without this clear the item rows of earlier
        // orders would pile up under this one.
        itemView.findViewById<LinearLayoutColors>(R.id.groupHistOrders).removeAllViews()

        itemView.findViewById<TextViewColors>(R.id.textHisOrderDate).text = df.format( hisOrderModel.date )
        // "%.0f" rounds to whole units, e.g. 249.6 becomes "250" followed by the currency,
        // formatted with the default locale.
        itemView.findViewById<TextView>(R.id.textHistOrderPrice).text = String.format( "%.0f ${ConfigManager.shared.CURRENCY_TYPE}", hisOrderModel.price )

        for (entity in hisOrderModel.entitiesGroup)
        {
            // The parent is given only so the row gets layout params; attachToRoot is false
            // because the row is added by hand below.
            val entityView = inflator.inflate(
                R.layout.cell_hist_order_entity,
                itemView.findViewById<LinearLayoutColors>(R.id.groupHistOrders),
                false
            )
            // A quantity of 0 or 1 shows only the name, while 3 gives "name x 3".
            if( entity.quantity <= 1 )
                entityView.findViewById<TextViewColors>(R.id.textHisOrderEntityName).text = entity.name
            else
                entityView.findViewById<TextViewColors>(R.id.textHisOrderEntityName).text = "${entity.name} x ${entity.quantity}"


            entityView.findViewById<TextView>(R.id.textHisOrderEntityPrice).text = String.format( "%.0f ${ConfigManager.shared.CURRENCY_TYPE}", entity.price )

            itemView.findViewById<LinearLayoutColors>(R.id.groupHistOrders).addView(entityView)
        }
    }
}

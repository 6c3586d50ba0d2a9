/*
 * Renders one group of bonus entries into a card. The first entry's date goes in the header, and
 * each entry gets its own inflated row in the positions container. Each row splits the description
 * into a text part and an underlined number part, and colors the value by its sign.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals.recycler

import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.layoutsColors.LinearLayoutColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.fragm_his_accruals.MappedBonus

import java.text.DateFormat
import java.text.SimpleDateFormat

class AccrualHolder(private val _itemView: View) : RecyclerView.ViewHolder(_itemView) {

    /**
     * The list must be non-empty, since first() throws otherwise, and only the first entry's date
     * is shown for the whole group.
     */
    fun bind(bonusModel: List<MappedBonus>) {
        val dateForm: DateFormat = SimpleDateFormat("dd.MM.yyyy")
        itemView.findViewById<TextViewColors>(R.id.textHisAccrualDate).text  = dateForm.format(bonusModel.first().date)
        // Holders are recycled, so rows from an earlier bind are cleared before new ones are
        // added.
        itemView.findViewById<LinearLayoutColors>(R.id.groupAccrualPositions).removeAllViews()

        for (bonus in bonusModel) {
            val inflater = LayoutInflater.from(itemView.context)
            val view = inflater.inflate(R.layout.cell_history_accrual_entity, itemView.findViewById<LinearLayoutColors>(R.id.groupAccrualPositions), false)

            // The part after the number sign is shown separately, underlined
            val descriptionArr = bonus.description.split(" № ")

            view.findViewById<TextViewColors>(R.id.textAccrualEntityDescription).text = descriptionArr[0]
            // For example, "Order payment № 1045 " splits into "Order payment" and "1045 ", which
            // trimEnd turns into an underlined "1045". Any further " № " parts are dropped.
            if (descriptionArr.size > 1) {
                val orderNumber = SpannableString(descriptionArr[1])
                val content = SpannableString(orderNumber.trimEnd())
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                view.findViewById<TextViewColors>(R.id.textAccrualEntityNumber).text = content
            } else {
                view.findViewById<TextViewColors>(R.id.textAccrualEntityNumber).text = null

            }
            // "%.0f" rounds to a whole number in the default locale, so 12.6 becomes "13".
            view.findViewById<TextView>(R.id.textAccrualEntityValue).text = String.format("%.0f", bonus.value)

            // Zero counts as non-positive and gets the second color.
            if (bonus.value > 0) { view.findViewById<TextView>(R.id.textAccrualEntityValue).setTextColor(Color.parseColor("#64B15D")) }
            else { view.findViewById<TextView>(R.id.textAccrualEntityValue).setTextColor(Color.parseColor("#FB5757")) }

            itemView.findViewById<LinearLayoutColors>(R.id.groupAccrualPositions).addView(view)
        }
    }
}

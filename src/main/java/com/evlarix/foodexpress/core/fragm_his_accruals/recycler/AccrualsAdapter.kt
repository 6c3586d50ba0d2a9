/*
 * Feeds grouped bonus lists to a RecyclerView, one AccrualHolder card per inner list, each card
 * built from the cell_history_accrual layout.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_his_accruals.MappedBonus

class AccrualsAdapter: RecyclerView.Adapter<AccrualHolder>() {

    private var bonuses: List<List<MappedBonus>> = emptyList()

    override fun onBindViewHolder(holder: AccrualHolder, position: Int) {
        holder.bind(bonuses[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccrualHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_history_accrual, parent, false)
        return AccrualHolder(view)
    }

    override fun getItemCount(): Int { return bonuses.count() }

    /**
     * Replaces the whole list and redraws every card, and each inner list must be non-empty for
     * AccrualHolder.bind.
     */
    fun setUpBonuses(bonuses: List<List<MappedBonus>>) {
        this.bonuses = bonuses
        notifyDataSetChanged()
    }
}

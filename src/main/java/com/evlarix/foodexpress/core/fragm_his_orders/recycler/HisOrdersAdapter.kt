/*
 * Shows a list of HistOrder values, one cell_hist_order row per order. setUpOrders swaps in the
 * list and redraws every row, and each bind hands the order at that position to its
 * HisOrderHolder.
 */
package com.evlarix.foodexpress.core.fragm_his_orders.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_his_orders.HistOrder

class HisOrdersAdapter: RecyclerView.Adapter<HisOrderHolder>() {

    private var orders : List<HistOrder> = emptyList()

    override fun onBindViewHolder(holder: HisOrderHolder, position: Int) {
        holder.bind(orders[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HisOrderHolder {
        val inflator = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = inflator.inflate(R.layout.cell_hist_order, parent, false)
        return HisOrderHolder(view)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    fun setUpOrders(orders : List<HistOrder>)
    {
        this.orders = orders
        // This redraws all rows, with no per-item diff.
        notifyDataSetChanged()
    }
}

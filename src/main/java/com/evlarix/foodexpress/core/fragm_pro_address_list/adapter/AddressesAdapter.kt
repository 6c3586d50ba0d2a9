/*
 * Supplies address rows to a RecyclerView, inflating one cell layout per holder and giving every
 * holder the same click listener. setData swaps the list reference without notifying, so callers
 * must trigger the redraw.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import java.util.Collections

class AddressesAdapter(private var _addresses: List<RealmAddress>, private val _recyclerViewClickListener: RecyclerVClickListener<RealmAddress>) : RecyclerView.Adapter<AddressHolder>(){

    override fun onBindViewHolder(holder: AddressHolder, position: Int) {
        val address = _addresses[position]
        holder.bind(address)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_address, parent, false)
        return AddressHolder(view, _recyclerViewClickListener)
    }

    /**
     * Read-only wrapper over the current list; after a later setData it still shows the old list.
     */
    fun getData(): List<RealmAddress> = Collections.unmodifiableList(_addresses)

    override fun getItemCount(): Int = _addresses.size

    fun setData(addresses: List<RealmAddress>){
        _addresses = addresses
    }
}

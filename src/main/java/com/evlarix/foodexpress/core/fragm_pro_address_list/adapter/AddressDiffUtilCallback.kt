/*
 * Compares two address lists for DiffUtil. Rows are the same item when their realmId matches, and
 * they have the same contents when their toString text matches, which is the text each row shows.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list.adapter

import androidx.recyclerview.widget.DiffUtil
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress

class AddressDiffUtilCallback(private val _oldList: List<RealmAddress>, private val _newList: List<RealmAddress>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = _oldList[oldItemPosition]
        val newItem = _newList[newItemPosition]
        return oldItem.toString() == newItem.toString()
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = _oldList[oldItemPosition]
        val newItem = _newList[newItemPosition]
        // Example: old id 5 at position 0 and new id 5 at position 2 count as one moved item.
        return oldItem.realmId == newItem.realmId
    }

    override fun getNewListSize(): Int = _newList.size

    override fun getOldListSize(): Int = _oldList.size
}

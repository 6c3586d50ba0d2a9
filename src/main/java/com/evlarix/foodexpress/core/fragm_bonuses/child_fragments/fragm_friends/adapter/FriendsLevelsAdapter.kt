/*
 * Shows bonus levels in a RecyclerView by inflating one cell_bonus_level row per entry and letting
 * LevelHolder fill it.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.Level

class FriendsLevelsAdapter(private var levels: MutableList<Level>): RecyclerView.Adapter<LevelHolder>() {
    override fun onBindViewHolder(holder: LevelHolder, position: Int) {
        holder.bind(levels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_bonus_level, parent, false)
        return LevelHolder(view)
    }

    override fun getItemCount(): Int {
        return levels.size
    }

    /**
     * Swaps the list by reference, so the item count and binding read the new list on their next
     * call.
     */
    fun updateData(levels: MutableList<Level>){
        this.levels = levels
    }
}

/*
 * Adapter that reports Int.MAX_VALUE items and binds each position to the list element at that
 * position modulo the list size, so the list repeats without end.
 */
package com.evlarix.foodexpress.core.base.infiniteScroll

import androidx.recyclerview.widget.RecyclerView

abstract class InfinityScrollAdapter<MODEL>(private val _modelList: List<MODEL>)
    : RecyclerView.Adapter<BaseInfiniteHolder<MODEL>>() {

    override fun onBindViewHolder(holder: BaseInfiniteHolder<MODEL>, position: Int) {
        val localPosition = getLocalPosition(position)
        holder.bind(_modelList[localPosition])
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    protected val itemRealSize: Int
        get() {
            return _modelList.size
        }

    protected fun getLocalPosition(realPosition: Int): Int {
        // For example, position 1073741822 with 3 elements binds index 2.
        return realPosition % itemRealSize
    }
}

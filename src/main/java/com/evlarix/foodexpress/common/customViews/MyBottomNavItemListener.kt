/*
 * Receives the returnType of a tapped bottom bar item.
 */
package com.evlarix.foodexpress.common.customViews

interface MyBottomNavItemListener {
    fun onItemWasClicked(itemId: Int)
}

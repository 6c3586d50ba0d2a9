/*
 * Callback through which a ProductButton reports its changed selected count.
 */
package com.evlarix.foodexpress.common.customViews

interface ProductButtonListener {
    fun onSelectedCountChanged(selectedCount: Int)
}

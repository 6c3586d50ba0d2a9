/*
 * Parcelable callback that opens a products view or loads it, answering through a Boolean
 * callback.
 */
package com.evlarix.foodexpress.common.interfaces

import android.os.Parcelable

interface ProductsViewCallback : Parcelable {
    fun openProductsView()
    fun loadProductsView(callback: (Boolean) -> Unit)
}

/*
 * No-argument callback that is also Parcelable, so it can be placed in a Bundle.
 */
package com.evlarix.foodexpress.common.interfaces

import android.os.Parcelable

interface MySimpleCallback : Parcelable {
    fun justCall()
}

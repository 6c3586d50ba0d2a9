/*
 * Model for the empty screen, with no state or behavior of its own.
 */
package com.evlarix.foodexpress.core.fragm_empty

class EmptyModel : EmptyContract.TModel{
}

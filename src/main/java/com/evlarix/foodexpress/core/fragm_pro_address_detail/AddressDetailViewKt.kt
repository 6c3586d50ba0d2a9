/*
 * Holds the bundle key from which AddressDetailView.firstInit reads the optional address to edit.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

const val BUNDLE_KEY_ADDRESS_MODEL = "BUNDLE_KEY_ADDRESS_MODEL"

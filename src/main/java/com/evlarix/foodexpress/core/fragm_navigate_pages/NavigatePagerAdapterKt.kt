@file:JvmName("NavigatePagerAdapterKt")

package com.evlarix.foodexpress.core.fragm_navigate_pages

/**
 * Must match the number of cases handled in NavigatePagerAdapter.getItem.
 */
const val NAVIGATE_PAGES_COUNT = 4

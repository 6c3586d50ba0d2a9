/*
 * Bundle keys for a fragment's layout id and its previous-page callback.
 */
package com.evlarix.foodexpress.core.base

const val BUNDLE_KEY_LAYOUT_ID = "BUNDLE_KEY_LAYOUT_ID"
const val BUNDLE_KEY_PREV_PAGE_CALLBACK = "BUNDLE_KEY_PREV_PAGE_CALLBACK"

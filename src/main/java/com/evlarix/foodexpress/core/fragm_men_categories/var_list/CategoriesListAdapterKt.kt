/*
 * Holds the page count that the categories pager adapter and menu share.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

const val NAVIGATE_PAGES_COUNT: Int = 2

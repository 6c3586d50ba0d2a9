/*
 * Page indices of the history pager, used to switch pages and to choose tab styling.
 */
package com.evlarix.foodexpress.core.fragm_history

object ViewPagerPositions {
    const val VIEW_PAGER_POSITION_HINT = 0
    const val VIEW_PAGER_POSITION_ORDER = 1
    const val VIEW_PAGER_POSITION_ACCRUAL = 2
}

/*
 * Gets the branch picked in CellChooseBranch, before its panel closes.
 */
package com.evlarix.foodexpress.common.customViews

import com.evlarix.foodexpress.api.menu.Branch

interface ChooseBranchViewListener {
    fun onBranchSelected(selectedBranch: Branch?)
}

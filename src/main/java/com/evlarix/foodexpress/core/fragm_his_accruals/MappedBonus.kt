/*
 * A single bonus entry: its creation time, its amount and its description.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals

import java.util.Date

data class MappedBonus(val date: Date, val value: Double, val description: String)

/*
 * Sealed root for history entry kinds; AccrualType and HintType extend it.
 */
package com.evlarix.foodexpress.core.fragm_history

sealed class HistoryType
{
}

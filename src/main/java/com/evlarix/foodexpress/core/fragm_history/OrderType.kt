/*
 * A subclass of HistoryType with no members of its own.
 */
package com.evlarix.foodexpress.core.fragm_history

class OrderType: HistoryType()

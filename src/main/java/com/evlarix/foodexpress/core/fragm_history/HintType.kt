/*
 * A HistoryType subclass with no members; it exists only as a marker.
 */
package com.evlarix.foodexpress.core.fragm_history

class HintType : HistoryType() {}

/*
 * Model for the history screen; it adds nothing beyond TModel.
 */
package com.evlarix.foodexpress.core.fragm_history

class HistoryModel
    : HistoryContract.TModel
{

}

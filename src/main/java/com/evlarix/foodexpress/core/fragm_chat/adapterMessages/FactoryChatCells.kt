/*
 * Gives each kind of chat cell an int type id and wraps a RealmMessage in the matching cell class.
 * getNewCell tests the requested id against each constant and returns that kind's cell, or null
 * for an unknown id. Each cell class reports the same constant back as its messageType, which the
 * adapter uses as the RecyclerView view type, so ids and classes must stay paired.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageImageMy
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageImageOther
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageMy
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageOrder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageOrderCheck
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageOrderConfirm
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageOrderRefund
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageOther
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellNewDateBubble
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

object FactoryChatCells
{
    // Used only while the object initialises: each constant takes the current value and then
    // increments it, so ids run 0 to 8 in declaration order. Inserting or reordering a line shifts
    // every id after it; for example, a new constant placed before MESSAGE_TYPE_ORDER moves it
    // from 7 to 8.
    private var firstPosition = 0

    val MESSAGE_TYPE_MY            = firstPosition++
    val MESSAGE_TYPE_OTHER         = firstPosition++

    val MESSAGE_TYPE_NEW_DAY           = firstPosition++


    val MESSAGE_TYPE_IMAGE_MY       = firstPosition++
    val MESSAGE_TYPE_ORDER_CONFIRM  = firstPosition++
    val MESSAGE_TYPE_ORDER_CHECK    = firstPosition++
    val MESSAGE_TYPE_ORDER_REFUND   = firstPosition++
    val MESSAGE_TYPE_ORDER          = firstPosition++
    val MESSAGE_TYPE_IMAGE_OTHER    = firstPosition++

    fun getNewCell(typeChatCell: Int, message: RealmMessage): BaseChatCell? =
        when
        {
            // The ids are vals rather than const, so each branch is a plain equality test; since
            // all ids are distinct, at most one branch can match.
            typeChatCell == MESSAGE_TYPE_MY             ->
                        CellMessageMy(message)

            typeChatCell == MESSAGE_TYPE_OTHER          ->
                        CellMessageOther(message)

            typeChatCell == MESSAGE_TYPE_NEW_DAY        ->
                        CellNewDateBubble(message)

            typeChatCell == MESSAGE_TYPE_IMAGE_MY       ->
                        CellMessageImageMy(message)

            typeChatCell == MESSAGE_TYPE_IMAGE_OTHER    ->
                        CellMessageImageOther(message)

            typeChatCell == MESSAGE_TYPE_ORDER_CONFIRM  ->
                        CellMessageOrderConfirm(message)

            typeChatCell == MESSAGE_TYPE_ORDER_CHECK    ->
                        CellMessageOrderCheck(message)

            typeChatCell == MESSAGE_TYPE_ORDER_REFUND ->
                        CellMessageOrderRefund(message)

            typeChatCell == MESSAGE_TYPE_ORDER ->
                        CellMessageOrder(message)

            else    -> null
        }

}

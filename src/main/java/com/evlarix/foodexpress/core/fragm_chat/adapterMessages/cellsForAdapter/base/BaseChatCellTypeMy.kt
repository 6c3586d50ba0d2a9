/*
 * Adds getIsSend to the chat cell, reading the isSend flag directly from the wrapped RealmMessage.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage

abstract class BaseChatCellTypeMy(
    model: RealmMessage
) : BaseChatCell(model) {

    /**
     * Whether the message has been sent
     */
    fun getIsSend() = messageModel.isSend

}

/*
 * Reports MESSAGE_TYPE_ORDER_CHECK; the wrapped message and every other property come unchanged
 * from BaseChatCellTypeMy, so only the chosen holder differs.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCellTypeMy

class CellMessageOrderCheck(messageModel: RealmMessage): BaseChatCellTypeMy(messageModel)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_ORDER_CHECK
}

/*
 * Order cell on BaseChatCellTypeMy that adds nothing but the MESSAGE_TYPE_ORDER id, which the
 * adapter hands to the holder factory as the view type.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCellTypeMy

class CellMessageOrder(messageModel: RealmMessage): BaseChatCellTypeMy(messageModel)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_ORDER
}

/*
 * Plain text cell on BaseChatCellTypeMy; its only addition is reporting MESSAGE_TYPE_MY, which
 * picks both its factory branch and its view type.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCellTypeMy

class CellMessageMy(realmMessage: RealmMessage): BaseChatCellTypeMy(realmMessage)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_MY
}

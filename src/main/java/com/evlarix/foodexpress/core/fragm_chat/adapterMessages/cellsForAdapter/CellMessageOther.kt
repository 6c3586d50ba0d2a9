/*
 * Text cell that extends BaseChatCell directly, not BaseChatCellTypeMy, and reports
 * MESSAGE_TYPE_OTHER as its view type.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

class CellMessageOther(realmMessage: RealmMessage): BaseChatCell(realmMessage)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_OTHER
}

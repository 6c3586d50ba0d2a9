/*
 * Inherits the image cell's file-id accessors unchanged and only reports MESSAGE_TYPE_IMAGE_OTHER,
 * so the factory builds a different holder.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells

class CellMessageImageOther(realmMessage: RealmMessage): CellMessageImageMy(realmMessage)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_IMAGE_OTHER
}

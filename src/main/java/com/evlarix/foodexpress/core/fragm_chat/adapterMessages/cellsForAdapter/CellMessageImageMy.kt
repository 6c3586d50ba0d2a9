/*
 * Cell of type MESSAGE_TYPE_IMAGE_MY that reads the message's file ids and their count straight
 * from the RealmMessage on every access; it is open so the other image cell can reuse both.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCellTypeMy

open class CellMessageImageMy(messageModel: RealmMessage): BaseChatCellTypeMy(messageModel)
{
    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_IMAGE_MY

    val fileIds: List<String> get() = messageModel.file_ids
    val imagesCount: Int get() = messageModel.file_ids.size
}

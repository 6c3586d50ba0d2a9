package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage

interface BaseChatCellInterface {

    /**
     * The backing message record; cells expose its fields instead of copying them.
     */
    val model: RealmMessage

    /**
     * Creation time of the message as text
     */
    val dateAsString: String?

    /**
     * Text of the message
     */
    val message: String?

    /**
     * Type of the message
     */
    @MessageType
    val messageType: Int
}

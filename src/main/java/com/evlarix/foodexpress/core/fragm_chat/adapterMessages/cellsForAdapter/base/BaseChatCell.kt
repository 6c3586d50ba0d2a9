package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage

import java.text.DateFormat
import java.util.Date

abstract class BaseChatCell(

    protected val messageModel: RealmMessage

) : BaseChatCellInterface {

    /**
     * Creation time of the message in the short time format
     */
    private val _dateInString = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(messageModel.create_at))
    override val dateAsString: String get() = _dateInString

    /**
     * Text of the message
     */
    override val message get() = messageModel.message

    override val model get() = messageModel
}

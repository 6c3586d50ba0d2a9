/*
 * Date separator cell that formats the message's create_at once, at construction, with the chat
 * date pattern. It returns that same string as both its date and its message text.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter

import android.annotation.SuppressLint

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

import java.text.SimpleDateFormat
import java.util.Date

class CellNewDateBubble(realmMessage: RealmMessage): BaseChatCell(realmMessage)
{
    @SuppressLint("SimpleDateFormat")
    private val _dateFormat = SimpleDateFormat(AppConst.CHAT_NEW_DATE_FORMAT)

    /**
     * Date reads create_at as epoch milliseconds; the text is fixed here, so later changes to the
     * message don't alter it.
     */
    private var _formattedDate = _dateFormat.format(Date(realmMessage.create_at))

    override val dateAsString: String get() = _formattedDate

    override val message: String get() = _formattedDate

    override val messageType get() = FactoryChatCells.MESSAGE_TYPE_NEW_DAY
}

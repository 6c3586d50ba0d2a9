/*
 * Adds a waiting-for-send indicator to rows for the user's own messages, on top of the shared
 * message binding.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base

import android.content.Context
import android.view.View
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCellTypeMy

/**
 * общий класс выводящий базовую информацию о типе сообщения
 */
abstract class BaseVhMessagesMy(view: View) : BaseVhMessage(view) {
    protected abstract fun getViewWaitingForSend(): View

    override fun bind(chatCell: BaseChatCell, previousMesageType: Int?, position: Int, context: Context) {
        // The base method's early returns end only that method, so the check below runs in every
        // case.
        super.bind(chatCell, previousMesageType, position, context)

        if(chatCell !is BaseChatCellTypeMy) return
        // The indicator is hidden once the cell reports it was sent and is shown while it is still
        // pending.
        getViewWaitingForSend().visibility = if(chatCell.getIsSend()) View.GONE else View.VISIBLE
    }
}

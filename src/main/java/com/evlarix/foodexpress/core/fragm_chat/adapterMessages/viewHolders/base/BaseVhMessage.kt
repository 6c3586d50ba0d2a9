/*
 * Binds one chat message into a row: it sets the time text, renders the message body as Markdown,
 * then decides whether the row shows the bubble tip and which bottom margin it gets. Subclasses
 * supply the concrete views, and any of them may be null, in which case that step is skipped. The
 * tip decision compares this message's type with the type of the message before it, so the caller
 * must pass that previous type, or null when there is none.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import io.noties.markwon.Markwon

abstract class BaseVhMessage(view: View) : RecyclerView.ViewHolder(view) {
    protected abstract fun getViewBackgroundContainer(): ConstraintLayout?
    protected abstract fun getViewForMessage(): TextView?
    protected abstract fun getViewForTime(): TextView?
    protected abstract fun getViewForTip(): ImageView?

    open fun bind(chatCell: BaseChatCell, previousMesageType: Int?, position: Int, context: Context){
        getViewForTime()?.text =  chatCell.dateAsString
        getViewForMessage()?.let {
            val markwon = Markwon.create(context)
            markwon.setMarkdown(it, chatCell.message)
        }


        // the first message in a series from the same side gets the tip and a larger bottom gap
        if(chatCell.messageType == FactoryChatCells.MESSAGE_TYPE_MY || chatCell.messageType == FactoryChatCells.MESSAGE_TYPE_IMAGE_MY){
            // Together the two nested checks mean the previous message is absent or is neither MY
            // nor IMAGE_MY. For example, a MY message after an OTHER one gets the tip and a margin
            // of 16.
            if(previousMesageType == null || !(previousMesageType == FactoryChatCells.MESSAGE_TYPE_MY)){
                if(previousMesageType == null || !(previousMesageType == FactoryChatCells.MESSAGE_TYPE_IMAGE_MY)){
                    getViewForTip()?.visibility = View.VISIBLE
                    val layoutParams = getViewBackgroundContainer()?.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 16
                    getViewBackgroundContainer()?.layoutParams = layoutParams
                    // Returning here stops the fallback below from hiding the tip again.
                    return
                }
            }
        }
        if(chatCell.messageType == FactoryChatCells.MESSAGE_TYPE_OTHER || chatCell.messageType == FactoryChatCells.MESSAGE_TYPE_IMAGE_OTHER){
            if(previousMesageType == null || !(previousMesageType == FactoryChatCells.MESSAGE_TYPE_OTHER)){
                if(previousMesageType == null || !(previousMesageType == FactoryChatCells.MESSAGE_TYPE_IMAGE_OTHER)){
                    getViewForTip()?.visibility = View.VISIBLE
                    val layoutParams = getViewBackgroundContainer()?.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 16
                    getViewBackgroundContainer()?.layoutParams = layoutParams
                    return
                }
            }
        }
        // This branch is reached when a message continues a same-side run, such as IMAGE_MY after
        // MY, and by any other message type. The tip and the margin are both reset because a
        // recycled row may still hold the previous settings. INVISIBLE keeps the tip's space in
        // the layout.
        getViewForTip()?.visibility = View.INVISIBLE
        val layoutParams = getViewBackgroundContainer()?.layoutParams
        (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 6
        getViewBackgroundContainer()?.layoutParams = layoutParams
    }
}

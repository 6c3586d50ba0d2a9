/*
 * Feeds the chat RecyclerView entirely from ChatPresenter, which supplies the item count, each
 * cell and that cell's messageType. The messageType doubles as the view type that
 * FactoryViewHolders uses to build a holder. The adapter passes itself to the factory as the
 * delegate for image and order holders. Their thumbnail requests, image taps and order pay or
 * cancel taps are forwarded straight to the presenter. It keeps no state, so every call reads the
 * presenter's current cells.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.customViews.FactoryViewHolders
import com.evlarix.foodexpress.core.fragm_chat.ChatPresenter
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class AdapterMessages(private val _context: Context,
                      private val _chatPresenter: ChatPresenter): RecyclerView.Adapter<BaseVhMessage>(),
                                                                  FactoryViewHolders.ViewHolderMessageImageMyDelegate, FactoryViewHolders.ViewHolderOrderCheckDelegate
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVhMessage
                        = FactoryViewHolders.getHolderInstance(_context, parent, viewType, this)


    override fun onBindViewHolder(holder: BaseVhMessage, position: Int)
    {
        val cell = _chatPresenter.getCellForAdapter(position)
        // Binding also fetches the previous cell's type so the holder knows what precedes it;
        // position 0 has no predecessor and passes null.
        val beforePosition = position - 1
        val beforeMessageType = if (beforePosition >= 0)
                                    _chatPresenter.getCellForAdapter(beforePosition).messageType
                                else null
        holder.bind(cell, beforeMessageType, position, _context)
    }


    override fun getItemCount(): Int = _chatPresenter.getChatCellsLenght()

    // Returns one of the FactoryChatCells ids, which onCreateViewHolder then receives as viewType.
    override fun getItemViewType(position: Int) = _chatPresenter.getCellForAdapter(position).messageType


    override fun needLoadThumbnails(fileIds: List<String>, position: Int)
    {
        _chatPresenter.loadThumbnails(fileIds, position)
    }

    override fun onImageClicked(fileId: String, message: RealmMessage) = _chatPresenter.onImageClickedListener(fileId, message)

    override fun onOrderPayButtonClicked(orderId: String, message: RealmMessage) = _chatPresenter.openWebViewPayment(orderId, message)

    override fun onOrderCancelButtonClicked(orderId: String, message: RealmMessage) =
        _chatPresenter.cancelPayment(orderId, message)
}

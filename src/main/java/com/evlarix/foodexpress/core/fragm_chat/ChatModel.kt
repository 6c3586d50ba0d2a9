/*
 * Builds the chat's adapter cells from messages stored in the local database, and fetches chat
 * images over the network. loadMessagesFromDB reads every stored message and turns each one into a
 * typed message cell, sometimes followed by a new-day cell. It then replaces the cell list and
 * tells the listener to refresh the adapter and whether the list is empty. listener is lateinit,
 * so it must be set before any load or click. addMessageInCache writes only to the database, and
 * the cells change on the next loadMessagesFromDB.
 */
package com.evlarix.foodexpress.core.fragm_chat

import android.graphics.Bitmap

import com.evlarix.foodexpress.api.messages.RequestsMessage
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.data.db.MessagesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

class ChatModel() : ChatContract.TModel {

    private val _chatCellsList = ArrayList<BaseChatCell>()
    private val _dbManager: MessagesDBManager = App.instance.dbMessagesManager
    private val _prefManager: PreferenceManager  = App.instance.prefManager

    lateinit var listener: ChatContract.TPresenter.TPresenterListener

    private fun addMessagesToCells(messagesModel: List<RealmMessage>){
        val newMessages = getMessagesForChatCells(messagesModel)
        _chatCellsList.addAll(newMessages)
        messagesWasChanged()
    }

    /**
     * The full adapter refresh comes first, then the empty flag taken from the updated list.
     */
    private fun messagesWasChanged(){
        listener.updateInfoInAdapter()
        listener.setVisibleViewWithMessages(_chatCellsList.isEmpty())
    }

    /**
     * The cells are built before clear(), so the old list stays whole until the new one is ready.
     */
    private fun setMessagesToCells(messagesModel: List<RealmMessage>){
        val newMessages = getMessagesForChatCells(messagesModel)
        _chatCellsList.clear()
        _chatCellsList.addAll(newMessages)
        messagesWasChanged()
    }
        //check day between two messages -> add item between them if day different
    private fun getMessagesForChatCells(messages:List<RealmMessage>): ArrayList<BaseChatCell>{
        val chatCells = ArrayList<BaseChatCell>()
        if(messages.isEmpty()) return chatCells

        // message1 is the message being converted and message2 the one after it; message2 is null
        // only on the last pass. Example: A and B on one day and C on the next gives A, B,
        // date(B), C, date(C).
        var message1 = messages[0]    //first message in model

        for(index in 0 until messages.size){
            val message2 = if(index < messages.lastIndex) messages[index+1] else null
            val messagesToAdd = getMessageForChatAndNewDateCell(message1, message2)
            chatCells.addAll(messagesToAdd)
                //save for next iteration
            if(message2 != null){
                message1 = message2
            } else break
        }
        return chatCells
    }

    /**
     * Later checks override earlier ones. Sender and attachments pick the base type, then order
     * metadata, then the system_invoice and system_transaction types, so a system_invoice that has
     * an order becomes MESSAGE_TYPE_ORDER_CHECK.
     */
    private fun getMessageForChatAndNewDateCell(message: RealmMessage, oldestMessage: RealmMessage?): ArrayList<BaseChatCell>{
        val cells = ArrayList<BaseChatCell>()
        //first cell of new row is message
        var cellType = if(message.user_id == _prefManager.userId){
            if(!message.file_ids.isEmpty()) FactoryChatCells.MESSAGE_TYPE_IMAGE_MY else FactoryChatCells.MESSAGE_TYPE_MY
        } else if(!message.file_ids.isEmpty()) FactoryChatCells.MESSAGE_TYPE_IMAGE_OTHER else FactoryChatCells.MESSAGE_TYPE_OTHER
        if(message.metadata?.order != null)
            cellType = FactoryChatCells.MESSAGE_TYPE_ORDER
        if(message.type == "system_invoice")
            cellType = FactoryChatCells.MESSAGE_TYPE_ORDER_CHECK
        if(message.type == "system_transaction")
            cellType = FactoryChatCells.MESSAGE_TYPE_ORDER_CONFIRM

        // If the factory returns null, no message cell is added, but the date cell below can still
        // be added.
        FactoryChatCells.getNewCell(cellType, message)?.let { cells.add(it) }

        //second cell of new row is row which show what is new day
        val newCellDateRow = checkDaysAndReturnNewDayCell(message, oldestMessage)
        if(newCellDateRow != null)
            cells.add(newCellDateRow)

        return cells
    }

    /**
     * Returns null only when a following message exists and both give the same Utils.getDayOnYears
     * value, so the last message always gets a date cell.
     */
    private fun checkDaysAndReturnNewDayCell(message: RealmMessage, oldestMessage: RealmMessage?): BaseChatCell? {
        val notFirstChatCell = oldestMessage != null

        if(notFirstChatCell){
            //same day -> no date cell needed
            if(Utils.getDayOnYears(message.create_at) == Utils.getDayOnYears(oldestMessage!!.create_at)) return null
        }
        //create! object for date
        val dateTimeTemp = RealmMessage(create_at = message.create_at)
        // The date cell carries this message's create_at, not the neighbour's.
        return FactoryChatCells.getNewCell(FactoryChatCells.MESSAGE_TYPE_NEW_DAY, dateTimeTemp)
    }

    override fun addMessageInCache(message: RealmMessage) {
        _dbManager.insertOrUpdate(message)
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for any index outside 0 until
     * getChatCellsLenght().
     */
    override fun getCellForAdapter(index: Int): BaseChatCell {
        return _chatCellsList.get(index)
    }

    override fun getChatCellsLenght(): Int {
        return _chatCellsList.size
    }

    override fun getOlderMessageId(): String? {
        return _dbManager.getOlderMessage()?.id
    }

    override fun loadImage(fileId: String, callback: MyCallback<Bitmap>) {
        RequestsMessage().getImage(fileId, object: MyCallback<Bitmap>{
            override fun onResult(receivedObject: Bitmap) {
                callback.onResult(receivedObject)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }
        })
    }

    override fun loadMessagesFromDB() {
        setMessagesToCells(_dbManager.getModelsList())
    }

    /**
     * The bitmaps are not kept here. A non-empty result only makes the listener refresh that row,
     * while an empty list or an error changes nothing.
     */
    override fun loadThumbnails(fileIds: List<String>, position: Int) {
        RequestsMessage().getThumbnailImages(fileIds, object: MyCallback<List<Bitmap>>{
            override fun onResult(receivedObject: List<Bitmap>) {
                if(!receivedObject.isEmpty()){
                    listener.updateInfoInAdapter(position)
                }
            }

            override fun onError(error: String) {
            }
        })
    }

    /**
     * Loads nothing; the click goes straight to the listener.
     */
    override fun onImageClicked(fileId: String, message: RealmMessage) {
        listener.onImageClickedListener(fileId, message)
    }
}

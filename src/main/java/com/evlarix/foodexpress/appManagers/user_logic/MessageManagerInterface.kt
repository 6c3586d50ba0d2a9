/*
 * Declares a chat message manager built on RealmMessage records, with a nested contract for the
 * local message cache and its time-based queries.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import com.evlarix.foodexpress.api.messages.PostMessageModel
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage

interface MessageManagerInterface {
    fun wasChangeConnection()
    /**
     * Both arguments default to empty, so callers can ask for a message with no text and no files.
     */
    fun getLocalRealmMessage(message: String = "", fileIds: List<String> = ArrayList()): RealmMessage
    fun startSendingMessages()
    fun checkJsonOnMessage(jsonMessage: Any?)
    fun loadOlderMessages(idOlderMessage: String)
    fun getPostMessageFromMyMessage(realmMessage: RealmMessage?): PostMessageModel?

    interface CachedMessagesInterface {
        val userId: String
        fun needUpdateLastSinceMessage()
        fun getLastSinceMessageTime(): Long
        fun getOlderCachedMessage(): RealmMessage?
        fun getIsMessageAttemptDownload(): Boolean
        fun updateMessageAttemptDownload()
        fun removeMessageFromCache(message: RealmMessage)
        fun getMessagesAfterDate(date: Long): List<RealmMessage>?
        fun saveMessagesDB(messages: List<RealmMessage>)
        fun getIsWSConnected(): Boolean
    }
}

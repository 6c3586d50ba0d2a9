/*
 * Keeps chat messages in step between the server, a websocket feed and a local cache reached
 * through delegate, and sends locally written messages from that cache. When the socket reports a
 * connection, wasChangeConnection opens the preferences and fetches messages. After that fetch
 * finishes, a loop starts that sends the oldest cached message, waits MESSAGES_SENDING_DELAY and
 * repeats. Incoming REST and socket messages are saved through the delegate, and observers then
 * get the number of messages dated after the last-read time stored in SharedPreferences. delegate
 * must be set before any method that touches it runs.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel

import com.evlarix.foodexpress.api.messages.MessagesModel
import com.evlarix.foodexpress.api.messages.PostMessageModel
import com.evlarix.foodexpress.api.messages.RequestsMessage
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.api.profile.RequestsProfile
import com.evlarix.foodexpress.api.webSocket.SocketMessageModel
import com.evlarix.foodexpress.api.webSocket.SocketMessageModelPostUpdated
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.toRealmList
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MyObservable
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.App

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.google.gson.Gson

class MessagesManager private constructor() : MyObservable(),
    MessageManagerInterface {

    companion object {
        /**
         * Eager single instance; the private constructor means every caller shares the same flags,
         * preferences and delegate.
         */
        private val instance: MessagesManager = MessagesManager()
        fun getInstance(): MessagesManager = instance
        private const val PREFERENCE_INIT_NAME = "PREFERENCE_INIT_NAME"
        private const val KEY_LAST_READED_MESSAGE_DATE = "KEY_LAST_READED_MESSAGE_DATE"
    }

    /**
     * Determines that now there is a message loading after some date
     */
    private var _isMessagesAfterDateLoading: Boolean = false

    /**
     * If messages are sent then check with that variable to prevent double sending
     */
    @Volatile
    private var _isSendingMessage: Boolean = false

    /**
     * Null until initMessages runs or the lastReadedMessageDate setter opens it; both open the
     * same private preferences file.
     */
    private var _preference: SharedPreferences? = null

    /**
     * Called after the first messages request to start sending cached messages
     */
    private val _callbackForTrySend = object : MySimpleCallback {
        override fun justCall() {
            startSendingMessages()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeValue(this)
        }

        override fun describeContents(): Int = 0
    }

    /**
     * Last message that has been read by user
     */
    var lastReadedMessageDate: Date? = null
        get() {
            // Always reads from preferences rather than the backing field; a missing key or
            // unopened preferences both give Date(0), the epoch.
            val pref = _preference
            return if (pref != null) {
                val time = pref.getLong(KEY_LAST_READED_MESSAGE_DATE, 0)
                Date(time)
            } else {
                Date(0L)
            }
        }
        set(value) {
            val pref = _preference
            // The editor depends on whether preferences are open yet; a null value removes the key
            // instead of storing a time.
            val editor = if (pref != null) {
                if (value != null) {
                    pref.edit().putLong(KEY_LAST_READED_MESSAGE_DATE, value.time)
                } else {
                    pref.edit().remove(KEY_LAST_READED_MESSAGE_DATE)
                }
            } else {
                // Opens preferences lazily when the setter runs before initMessages.
                val newPref =
                    App.instance.applicationContext.getSharedPreferences(PREFERENCE_INIT_NAME, Context.MODE_PRIVATE)
                _preference = newPref
                if (value != null) {
                    newPref.edit().putLong(KEY_LAST_READED_MESSAGE_DATE, value.time)
                } else {
                    newPref.edit().remove(KEY_LAST_READED_MESSAGE_DATE)
                }
            }
            // apply writes the change in the background without blocking the caller.
            editor.apply()
            field = value
        }

    /**
     * Interface that will contain method for working with cached messages
     */
    lateinit var delegate: MessageManagerInterface.CachedMessagesInterface

    /**
     * Calculates messages that has not been read for getting the quantity
     * @return quantity of not read messages
     */
    private fun getCountNewMessage(messages: List<RealmMessage>): Int {
        var count = 0

        // The getter never yields null, so this branch always runs; e.g. a stored time of 1000
        // makes the delegate return the cached messages after 1000 ms, and three such messages
        // give a count of 3.
        val targetLastMessage = lastReadedMessageDate
        if (targetLastMessage != null) {
            val lastMessageDate = targetLastMessage.time

            val messagesAfterDate = delegate.getMessagesAfterDate(lastMessageDate)
            if (messagesAfterDate != null) {
                for (message in messagesAfterDate) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * For receiving new messages from web-socket
     * @param jsonMessage json string from which we will try to get newer message
     * @return message model if there is such object in response
     */
    private fun getMessageFromJson(jsonMessage: Any?): RealmMessage? {
        // Anything but a String, null included, is not treated as a socket payload and yields
        // null.
        if (jsonMessage !is String) {
            return null
        }
        val model =
            try {
                Gson().fromJson(jsonMessage, SocketMessageModel::class.java)
            } catch (jse: Exception) {
                jse.printStackTrace()
                null
            }

        // A posted event returns its embedded message; balance_updated only updates the user's
        // balance and then falls through to the second parse.
        if (model != null && model.event == "posted") {
            return model.data.message
        } else if (model != null && model.event == "balance_updated") {
            CurrentUser.shared.updateBalance(model.data.balance!!.toFloat())
        }
        // The same JSON is parsed again against the post-update shape; only post_edited returns a
        // message, parsed from its post field, and every other event ends in null.
        val modelPostUpdated =
            try {
                Gson().fromJson(jsonMessage, SocketMessageModelPostUpdated::class.java)
            } catch (jse: Exception) {
                jse.printStackTrace()
                null
            }
        if (modelPostUpdated != null && modelPostUpdated.event == "post_edited") {
            return try {
                Gson().fromJson(modelPostUpdated.data.post, RealmMessage::class.java)
            } catch (jse: Exception) {
                jse.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * Method needed for getting all messages right after init or after lost connection
     */
    private fun getMessagesFirstRequest(callback: MySimpleCallback) {
        val requests = RequestsMessage()
        requests.getMessages(object : MyCallback<MessagesModel> {
            override fun onError(error: String) {
                // The callback runs on error as well, so a failed fetch does not stop cached
                // messages from being sent.
                callback.justCall()
            }

            override fun onResult(receivedObject: MessagesModel) {
                val messages = receivedObject.restMessages
                // A non-empty reply goes through receiveNewMessages; an empty one still gives
                // observers the attempt key with true.
                if (messages.isNotEmpty()) {
                    receiveNewMessages(messages)
                } else {
                    updateObservers(AppConst.KEY_OBSERV_MES_MANAGER_ATTEMPT_DOWNLOAD, true)
                }
                callback.justCall()
            }
        })
    }

    /**
     * Method for init messages after the connection is established
     */
    private fun initMessages() {
        // Opening preferences before the fetch lets the unread count read the stored date instead
        // of the epoch fallback.
        _preference =
            App.instance.applicationContext.getSharedPreferences(PREFERENCE_INIT_NAME, Context.MODE_PRIVATE)
        getMessagesFirstRequest(_callbackForTrySend)
    }

    /**
     * Method for loading messages from new between last time and now.
     * @param timeSince needed for loading new messages
     */
    private fun loadMessagesSince(timeSince: Long, callback: MySimpleCallback) {
        val requests = RequestsMessage()
        // Unlike the first request, an empty reply notifies no observers; the callback still runs
        // on either outcome.
        requests.getMessagesSince(timeSince, object : MyCallback<MessagesModel> {
            override fun onError(error: String) {
                callback.justCall()
            }

            override fun onResult(receivedObject: MessagesModel) {
                val messages = receivedObject.restMessages
                if (messages.isNotEmpty()) {
                    receiveNewMessages(messages)
                }
                callback.justCall()
            }
        })
    }

    /**
     * Method need for saving messages from new
     * @param messages messages to save
     */
    private fun needSaveMessages(messages: List<RealmMessage>) {
        delegate.saveMessagesDB(messages)
    }

    /**
     * Method witch needed for saving messages to DB after receiving them
     * @param messages messages that we received
     */
    private fun receiveNewMessages(messages: List<RealmMessage>) {
        // Saving comes first so the delegate's after-date query in getCountNewMessage can include
        // the messages just stored; observers then get that count under the increment-notification
        // key.
        needSaveMessages(messages)
        delegate.needUpdateLastSinceMessage()
        val incrNotification = getCountNewMessage(messages)
        updateObservers(AppConst.KEY_OBSERV_MES_MANAGER_INCR_NOTIFICATION, incrNotification)
    }

    /**
     * Id of the last older-messages page that loaded; it is set only on success, so a failed id
     * can be requested again.
     */
    private var _idOlderMessage: String = ""
    override fun loadOlderMessages(idOlderMessage: String) {
        // Skips a request for the page already loaded and any call while another load is running;
        // older messages are saved, but no observers are notified.
        if (_idOlderMessage != idOlderMessage && !_isMessagesAfterDateLoading) {
            _isMessagesAfterDateLoading = true
            val requests = RequestsMessage()
            requests.getOlderMessages(idOlderMessage, object : MyCallback<MessagesModel> {
                override fun onResult(receivedObject: MessagesModel) {
                    val messages = receivedObject.restMessages
                    if (messages.isNotEmpty()) {
                        needSaveMessages(messages)
                    }
                    _idOlderMessage = idOlderMessage
                    _isMessagesAfterDateLoading = false
                }

                override fun onError(error: String) {
                    _isMessagesAfterDateLoading = false
                }
            })
        }
    }

    /**
     * Clears the sending flag only after the delay and re-enters startSendingMessages on the main
     * thread, so the cache drains one message per interval until it is empty or the socket is
     * down.
     */
    private fun restartSendMessagesWithDelay() {
        GlobalScope.launch {
            delay(AppConst.MESSAGES_SENDING_DELAY)
            _isSendingMessage = false
            withContext(Dispatchers.Main) {
                startSendingMessages()
            }
        }
    }

    /**
     * Synchronized, with a volatile flag, so two callers cannot both pass the check and send the
     * same oldest cached message.
     */
    @Synchronized
    override fun startSendingMessages() {
        if (delegate.getIsWSConnected() && !_isSendingMessage) {
            val sendingMessage = delegate.getOlderCachedMessage()
            if (sendingMessage != null) {
                _isSendingMessage = true
                trySendCachedMessage(sendingMessage, object : MyCallback<RealmMessage> {
                    override fun onResult(receivedObject: RealmMessage) {
                        // The message leaves the cache only after the server accepts it; on error
                        // it stays and is retried after the delay. A reply carrying another user's
                        // id is handled as a new incoming message, while the user's own echo is
                        // not.
                        delegate.removeMessageFromCache(sendingMessage)
                        if (receivedObject.user_id != CurrentUser.shared.userId) {
                            receiveNewMessages(listOf(receivedObject))
                        }
                        restartSendMessagesWithDelay()
                    }

                    override fun onError(error: String) {
                        restartSendMessagesWithDelay()
                    }
                })
            } else {
                return
            }
        }
    }

    /**
     * Acts only when the socket is now connected: it reloads messages, which then starts sending,
     * and refreshes the user's profile; a profile error is ignored.
     */
    override fun wasChangeConnection() {
        if (delegate.getIsWSConnected()) {
            initMessages()

            val request = RequestsProfile()
            request.getProfileData(object : MyCallback<ProfileModels> {
                override fun onResult(receivedObject: ProfileModels) {
                    CurrentUser.shared.setUserInfo(receivedObject)
                }

                override fun onError(error: String) {
                }
            })
        }
    }

    override fun checkJsonOnMessage(jsonMessage: Any?) {
        val message = getMessageFromJson(jsonMessage)

        if (message != null) {
            receiveNewMessages(listOf(message))
        }
    }

    /**
     * Builds an unsent local message stamped with the current time in milliseconds, ready for the
     * cache to send later.
     */
    override fun getLocalRealmMessage(message: String, fileIds: List<String>): RealmMessage {
        return RealmMessage(
            user_id = delegate.userId,
            message = message,
            create_at = System.currentTimeMillis(),
            file_ids = fileIds.toRealmList(),
            isSend = false
        )
    }

    override fun getPostMessageFromMyMessage(realmMessage: RealmMessage?): PostMessageModel? {
        return if (realmMessage != null) {
            // file_ids is copied into a plain ArrayList for the post model.
            PostMessageModel(realmMessage.user_id, realmMessage.message, ArrayList(realmMessage.file_ids))
        } else {
            null
        }
    }

    private fun trySendCachedMessage(sendingMessage: RealmMessage, callback: MyCallback<RealmMessage>) {

        val postMessage = getPostMessageFromMyMessage(sendingMessage)
        if (postMessage != null) {
            // Messages with attached file ids go to the image endpoint, and the rest go to the
            // plain text endpoint.
            if (postMessage.file_ids.isNotEmpty()) {
                RequestsMessage().postImageMessage(postMessage, callback)
            } else {
                RequestsMessage().postMessage(postMessage, callback)
            }
        }
    }

}

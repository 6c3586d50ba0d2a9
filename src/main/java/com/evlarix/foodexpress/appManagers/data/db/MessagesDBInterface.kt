/*
 * Contract for reading sent and unsent messages by age or creation date and for deleting a single
 * message.
 */
package com.evlarix.foodexpress.appManagers.data.db

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import io.realm.RealmResults

interface MessagesDBInterface {

    fun getNewestMessage(): RealmMessage?

    fun getMessagesAfterDate(date: Long): RealmResults<RealmMessage>

    fun getOlderCachedMessage(): RealmMessage?

    fun getOlderMessage(): RealmMessage?

    fun deleteMessage(realmMessage: RealmMessage)

}

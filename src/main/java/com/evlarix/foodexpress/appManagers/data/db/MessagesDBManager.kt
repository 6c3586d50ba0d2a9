/*
 * Stores messages with their Metadata and order entities in a separate Realm file on top of
 * BasicDBManager. The live results put unsent messages before sent ones, newest first inside each
 * group, and the three lookups pick the first or last matching element of that order, returning
 * null when none matches.
 */
package com.evlarix.foodexpress.appManagers.data.db

import com.evlarix.foodexpress.api.history.CategoryEntity
import com.evlarix.foodexpress.api.history.Order
import com.evlarix.foodexpress.api.history.OrderEntity
import com.evlarix.foodexpress.api.history.ProductEntity
import com.evlarix.foodexpress.appManagers.data.db.realmModels.Metadata
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.AppConst
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.RealmModule

private const val DB_NAME = "myrealm.messages"
private const val DB_VERSION = 1L

class MessagesDBManager : BasicDBManager<RealmMessage>(), MessagesDBInterface {


    override fun getDBName() = DB_NAME
    override fun getDBVersion() = DB_VERSION
    override fun getDbResults(): RealmResults<RealmMessage> = getDbMessages()
    override fun getObserverUpdateKey() = AppConst.KEY_OBSERV_DB_MANAGER_UPDATE_MESSAGES
    override fun getRealmModule(): Any = RealmMessageModule()


    // region Work with results


    private fun getDbMessages(): RealmResults<RealmMessage> =
        realm.where(RealmMessage::class.java)
            .findAllAsync()
            .sort("isSend", Sort.ASCENDING, "create_at", Sort.DESCENDING)

    // endregion


    override fun getMessagesAfterDate(date: Long): RealmResults<RealmMessage> =
        realm.where(RealmMessage::class.java)
            .greaterThan("create_at", date)
            .findAll()

    /**
     * Example: sent at 10 and 30, unsent at 20 and 40 sort as 40, 20, 30, 10, so this returns 30,
     * getOlderCachedMessage 20 and getOlderMessage 10.
     */
    override fun getNewestMessage(): RealmMessage? = try {
        modelResults.first { resMess -> resMess.isSend }
    } catch (e: Exception) {
        null
    }

    override fun getOlderCachedMessage(): RealmMessage? = try {
        modelResults.last { resMess -> !resMess.isSend }
    } catch (e: Exception) {
        null
    }

    override fun getOlderMessage(): RealmMessage? = try {
        modelResults.last { resMess -> resMess.isSend }
    } catch (e: Exception) {
        null
    }



    /**
     * Matches on the id field, as getResultForDelete does for messages, and removes every record
     * with that id.
     */
    override fun deleteMessage(realmMessage: RealmMessage) {
        realm.executeTransaction {
            val realmRes = realm.where(RealmMessage::class.java)
                .equalTo("id", realmMessage.realmId())
                .findAll()
            realmRes.deleteAllFromRealm()
        }
    }


    @RealmModule(classes = [RealmMessage::class, Metadata::class, Order::class, OrderEntity::class, ProductEntity::class, CategoryEntity::class])
    inner class RealmMessageModule
}

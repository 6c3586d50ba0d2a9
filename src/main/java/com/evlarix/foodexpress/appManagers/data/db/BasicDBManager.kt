/*
 * Shared base for Realm-backed stores: each subclass supplies a file name, schema version, module
 * and live query, and initDB opens the Realm and subscribes to that query. initDB must run before
 * any other method, since realm and modelResults are lateinit. Every change of the query's results
 * notifies observers with the subclass's key, and writes go through single begin/commit
 * transactions.
 */
package com.evlarix.foodexpress.appManagers.data.db

import android.content.Context
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmIdInterface
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.interfaces.MyObservable
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.RealmResults

abstract class BasicDBManager<ModelType : RealmIdInterface> : MyObservable(),
    BasicDataBaseInterface<ModelType> {

    protected lateinit var realm: Realm
    protected lateinit var modelResults: RealmResults<ModelType>

    protected abstract fun getDBName(): String
    protected abstract fun getDBVersion(): Long
    protected abstract fun getDbResults(): RealmResults<ModelType>
    protected abstract fun getRealmModule(): Any

    override fun initDB(context: Context) {
        Realm.init(context)
        val config = RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .name(getDBName())
            .schemaVersion(getDBVersion())
            .deleteRealmIfMigrationNeeded()
            .addModule(getRealmModule())
            .build()
        // The default configuration is process-wide, so the manager that calls initDB last decides
        // what Realm.getDefaultInstance() opens elsewhere; this instance keeps its own file.
        Realm.setDefaultConfiguration(config)
        realm = Realm.getDefaultInstance()

        // Holding the results in a field keeps them, and the listener on them, from being garbage
        // collected.
        modelResults = getDbResults()

        modelResults.addChangeListener(RealmChangeListener<RealmResults<ModelType>> { results ->
            super.updateObservers(getObserverUpdateKey(), true)
        })
    }


    // Messages are matched by "id", all other models by "realmId"
    protected inline fun <reified T : RealmIdInterface> getResultForDelete(realmRes: T): RealmResults<T> {
        val modelDependency: String = if (realmRes is RealmMessage)
            "id"
        else
            "realmId"
        return realm.where(T::class.java)
            .equalTo(modelDependency, realmRes.realmId())
            .findAll()
    }


    override fun insertOrUpdate(model: ModelType) = insertOrUpdate(listOf(model))

    override fun insertOrUpdate(model: List<ModelType>) {
        realm.beginTransaction()
        realm.insertOrUpdate(model)
        realm.commitTransaction()
    }

    override fun getModelsList(): List<ModelType> = realm.copyFromRealm(modelResults)

    override fun onDestroy() = realm.close()

    override fun clearData() {
        realm.beginTransaction()
        realm.deleteAll()
        realm.commitTransaction()
    }
}

// Stand-in for Realm's io.realm.Realm (realm-android-library needs its Android-only native
// library). Each configuration name is one JSON file (Gson) in the app's files dir, read when first
// opened and rewritten on every commit, so the objects survive a restart. insertOrUpdate replaces
// the stored object with the same @PrimaryKey; committed writes fire the change listeners of the
// results they touched.
package io.realm

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.io.File
import java.lang.reflect.Field

class Realm private constructor(
    private val configuration: RealmConfiguration,
    internal val store: RealmStore
) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, checkModelClass(clazz))

    fun beginTransaction() {
        check(!(configuration.allowWritesOnUiThread.not() && Looper.myLooper() == Looper.getMainLooper())) {
            "Writes are not allowed on the UI thread by this RealmConfiguration"
        }
        check(!store.inTransaction) { "The Realm is already in a write transaction" }
        store.inTransaction = true
    }

    fun commitTransaction() {
        checkInTransaction()
        store.commit()
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            // Nothing of a failed transaction is kept: the store goes back to the last commit.
            store.rollback()
            throw e
        }
        commitTransaction()
    }

    /** Stores copies of [objects]; one with the @PrimaryKey of a stored object replaces it. */
    fun insertOrUpdate(objects: Collection<RealmModel>) {
        checkInTransaction()
        for (model in objects) {
            val table = store.table(checkModelClass(model.javaClass))
            val copy = store.copy(model)
            val keyField = primaryKeyField(model.javaClass)
            val index = if (keyField == null) -1 else table.indexOfFirst { keyField.get(it) == keyField.get(copy) }
            if (index >= 0) table[index] = copy else table.add(copy)
            store.changed(model.javaClass)
        }
    }

    /** Detached copies: changing them changes nothing stored until they are written back. */
    fun <E : RealmModel> copyFromRealm(realmObjects: Iterable<E>): MutableList<E> =
        realmObjects.mapTo(ArrayList()) { store.copy(it) }

    fun deleteAll() {
        checkInTransaction()
        store.tables.keys.forEach { store.changed(it) }
        store.tables.values.forEach { it.clear() }
    }

    override fun close() {
        store.listenedResults.removeAll { it.realm === this }
    }

    internal fun checkInTransaction() = check(store.inTransaction) { "Changing Realm data can only be done from inside a transaction" }

    private fun <C> checkModelClass(clazz: Class<C>): Class<C> {
        require(configuration.modelClasses.isEmpty() || clazz in configuration.modelClasses) {
            "${clazz.simpleName} is not part of the schema for this Realm"
        }
        return clazz
    }

    companion object {
        private var applicationContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val openStores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            applicationContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) { "Set a default configuration with Realm.setDefaultConfiguration() first" }
            val context = checkNotNull(applicationContext) { "Call Realm.init(Context) first" }
            val file = File(context.filesDir, configuration.realmFileName)
            val store = synchronized(openStores) {
                openStores.getOrPut(file.absolutePath) { RealmStore(file, configuration) }
            }
            return Realm(configuration, store)
        }

        internal fun fieldOf(clazz: Class<*>, fieldName: String): Field {
            var type: Class<*>? = clazz
            while (type != null) {
                type.declaredFields.firstOrNull { it.name == fieldName }?.let { it.isAccessible = true; return it }
                type = type.superclass
            }
            throw IllegalArgumentException("Invalid field name: '$fieldName' in ${clazz.simpleName}")
        }

        private fun primaryKeyField(clazz: Class<*>): Field? {
            var type: Class<*>? = clazz
            while (type != null) {
                type.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.let { it.isAccessible = true; return it }
                type = type.superclass
            }
            return null
        }
    }
}

/** The objects of one Realm file, shared by every Realm opened on it. */
internal class RealmStore(private val file: File, private val configuration: RealmConfiguration) {
    private val gson = Gson()
    val tables = LinkedHashMap<Class<*>, MutableList<RealmModel>>()
    val listenedResults = ArrayList<RealmResults<*>>()
    var inTransaction = false
    /** Grows with every change, so live results know when to query again. */
    var version = 0L
        private set
    private val changedClasses = HashSet<Class<*>>()

    init {
        load()
    }

    fun table(clazz: Class<*>): MutableList<RealmModel> = tables.getOrPut(clazz) { ArrayList() }

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> copy(model: E): E = gson.fromJson(gson.toJson(model), model.javaClass) as E

    fun changed(clazz: Class<*>) {
        changedClasses.add(clazz)
        version++
    }

    fun commit() {
        val root = JsonObject()
        root.addProperty("schemaVersion", configuration.schemaVersion)
        val tablesJson = JsonObject()
        tables.forEach { (clazz, objects) -> tablesJson.add(clazz.name, gson.toJsonTree(objects)) }
        root.add("tables", tablesJson)
        file.parentFile?.mkdirs()
        file.writeText(gson.toJson(root))
        inTransaction = false
        val changed = HashSet(changedClasses)
        changedClasses.clear()
        listenedResults.filter { it.clazz in changed }.forEach { it.notifyListeners() }
    }

    fun rollback() {
        inTransaction = false
        changedClasses.clear()
        load()
    }

    private fun load() {
        tables.clear()
        version++
        if (!file.exists()) return
        val root = JsonParser.parseString(file.readText()).asJsonObject
        if (root.get("schemaVersion").asLong != configuration.schemaVersion) {
            check(configuration.shouldDeleteRealmIfMigrationNeeded) { "Migration is required for ${file.name}" }
            file.delete()
            return
        }
        for ((className, objects) in root.getAsJsonObject("tables").entrySet()) {
            val clazz = Class.forName(className, true, RealmStore::class.java.classLoader)
            (objects as JsonArray).mapTo(table(clazz)) { gson.fromJson(it, clazz) as RealmModel }
        }
    }
}

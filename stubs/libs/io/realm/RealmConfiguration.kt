// Stand-in for Realm's io.realm.RealmConfiguration and its Builder: which file a Realm keeps its
// objects in, its schema version and the model classes it may hold.
package io.realm

import io.realm.annotations.RealmModule

class RealmConfiguration private constructor(
    val realmFileName: String,
    val schemaVersion: Long,
    val shouldDeleteRealmIfMigrationNeeded: Boolean,
    val allowWritesOnUiThread: Boolean,
    internal val modelClasses: Set<Class<*>>
) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var deleteRealmIfMigrationNeeded = false
        private var allowWritesOnUiThread = false
        private val modelClasses = LinkedHashSet<Class<*>>()

        fun allowWritesOnUiThread(allowWritesOnUiThread: Boolean) = apply { this.allowWritesOnUiThread = allowWritesOnUiThread }

        fun name(filename: String) = apply { name = filename }

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun deleteRealmIfMigrationNeeded() = apply { deleteRealmIfMigrationNeeded = true }

        /** [module] is an instance of a class annotated with @RealmModule. */
        fun addModule(module: Any) = apply {
            val annotation = module.javaClass.getAnnotation(RealmModule::class.java)
                ?: throw IllegalArgumentException("${module.javaClass.name} is not annotated with @RealmModule")
            annotation.classes.mapTo(modelClasses) { it.java }
        }

        fun build() = RealmConfiguration(name, schemaVersion, deleteRealmIfMigrationNeeded, allowWritesOnUiThread, modelClasses)
    }
}

// Stand-in for Realm's io.realm.RealmResults: live results of a query; they follow every write to
// their Realm, can be sorted, deleted and listened to.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
    internal val realm: Realm,
    internal val clazz: Class<E>,
    private val conditions: List<(Any) -> Boolean>,
    private val sortOrder: List<Pair<String, Sort>>
) : AbstractList<E>() {
    private val listeners = ArrayList<RealmChangeListener<RealmResults<E>>>()
    private var snapshotVersion = -1L
    private var snapshot: List<E> = emptyList()

    private fun current(): List<E> {
        val store = realm.store
        if (snapshotVersion != store.version) {
            val comparator = sortOrder.map { (fieldName, sort) ->
                val field = Realm.fieldOf(clazz, fieldName)
                @Suppress("UNCHECKED_CAST")
                val byField = Comparator<E> { a, b -> compareValues(field.get(a) as Comparable<Any>?, field.get(b) as Comparable<Any>?) }
                if (sort == Sort.ASCENDING) byField else byField.reversed()
            }.reduceOrNull { first, next -> first.then(next) }
            @Suppress("UNCHECKED_CAST")
            val found = store.table(clazz).filter { model -> conditions.all { it(model) } } as List<E>
            snapshot = if (comparator == null) found else found.sortedWith(comparator)
            snapshotVersion = store.version
        }
        return snapshot
    }

    override val size: Int get() = current().size

    override fun get(index: Int): E = current()[index]

    fun sort(fieldName: String, sortOrder: Sort): RealmResults<E> =
        RealmResults(realm, clazz, conditions, listOf(fieldName to sortOrder))

    fun sort(fieldName1: String, sortOrder1: Sort, fieldName2: String, sortOrder2: Sort): RealmResults<E> =
        RealmResults(realm, clazz, conditions, listOf(fieldName1 to sortOrder1, fieldName2 to sortOrder2))

    /** The first object, or [defaultValue] when there is none. */
    fun first(defaultValue: E): E = current().firstOrNull() ?: defaultValue

    /** Removes every object of these results from the Realm; true if there was any. */
    fun deleteAllFromRealm(): Boolean {
        realm.checkInTransaction()
        val doomed = current()
        if (doomed.isEmpty()) return false
        realm.store.table(clazz).removeAll { stored -> doomed.any { it === stored } }
        realm.store.changed(clazz)
        return true
    }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        listeners.add(listener)
        if (realm.store.listenedResults.none { it === this }) realm.store.listenedResults.add(this)
    }

    internal fun notifyListeners() = ArrayList(listeners).forEach { it.onChange(this) }
}

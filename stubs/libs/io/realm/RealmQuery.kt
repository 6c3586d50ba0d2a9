// Stand-in for Realm's io.realm.RealmQuery: the conditions the app's DB managers filter a model
// class by (field names are the models' field names).
package io.realm

class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = ArrayList<(Any) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> {
        val field = Realm.fieldOf(clazz, fieldName)
        conditions.add { field.get(it) == value }
        return this
    }

    fun greaterThan(fieldName: String, value: Long): RealmQuery<E> {
        val field = Realm.fieldOf(clazz, fieldName)
        conditions.add { (field.get(it) as Number).toLong() > value }
        return this
    }

    fun findAll(): RealmResults<E> = RealmResults(realm, clazz, ArrayList(conditions), emptyList())

    /** Queries here are answered at once, so this is findAll. */
    fun findAllAsync(): RealmResults<E> = findAll()
}

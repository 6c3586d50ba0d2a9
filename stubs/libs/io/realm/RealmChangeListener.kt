// Stand-in for Realm's io.realm.RealmChangeListener: told when a write changed the results it was
// added to.
package io.realm

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

// Stand-in for Realm's io.realm.RealmList: a plain list field of a stored model; it is stored with
// the object that holds it.
package io.realm

open class RealmList<E> : ArrayList<E>()

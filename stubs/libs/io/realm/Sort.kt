// Stand-in for Realm's io.realm.Sort: the order RealmResults.sort applies to a field.
package io.realm

enum class Sort {
    ASCENDING,
    DESCENDING
}

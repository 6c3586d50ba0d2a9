// Stand-in for Realm's io.realm.RealmModel (realm-android-library needs its Android-only native
// library). Marks a class whose objects a Realm stores.
package io.realm

interface RealmModel

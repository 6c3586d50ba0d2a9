// Stand-in for Realm's io.realm.RealmObject: the base class of the app's stored models.
package io.realm

abstract class RealmObject : RealmModel

/*
 * Lets Realm models expose their primary key string through one shared method.
 */
package com.evlarix.foodexpress.appManagers.data.db.realmModels

import io.realm.RealmModel

interface RealmIdInterface: RealmModel{
    fun realmId(): String
}

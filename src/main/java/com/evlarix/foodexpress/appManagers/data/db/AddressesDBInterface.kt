/*
 * Contract for adding, deleting and reading the first stored RealmAddress record.
 */
package com.evlarix.foodexpress.appManagers.data.db

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress

interface AddressesDBInterface {
    fun addAddress(addressModel: RealmAddress)
    fun getFirst(): RealmAddress
    fun deleteAddress(addressModel: RealmAddress)
}

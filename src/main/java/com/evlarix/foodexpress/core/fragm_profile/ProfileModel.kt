/*
 * Thin adapter between the profile presenter and the address database manager: observers are
 * attached to and detached from that manager directly, and the address list is read straight from
 * it on every call.
 */
package com.evlarix.foodexpress.core.fragm_profile

import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import java.util.Observer

class ProfileModel(private val _dbAddressesManager: AddressesDBManager) : ProfileContract.TModel {

    override fun addAddressChangeListener(observer: Observer) {
        _dbAddressesManager.addObserver(observer)
    }

    override fun removeAddressListener(observer: Observer) {
        _dbAddressesManager.deleteObserver(observer)
    }

    override fun getAddresses(): List<RealmAddress>? {
        return _dbAddressesManager.getModelsList()
    }
}

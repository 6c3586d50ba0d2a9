/*
 * Implements the address model by passing each call straight to AddressesDBManager, adding no
 * logic of its own.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress

class AddressDetailModel(private val _dbAddressesManager: AddressesDBManager) : AddressDetailContract.TModel {

    override fun addNewAddress(address: RealmAddress) {
        _dbAddressesManager.addAddress(address)
    }

    override fun deleteAddress(address: RealmAddress) {
        _dbAddressesManager.deleteAddress(address)
    }

    /**
     * Each access queries the manager again; nothing is cached here.
     */
    override val addresses: List<RealmAddress>
        get() = _dbAddressesManager.getModelsList()

    /**
     * Nullable; firstAddressPosition in the presenter maps null to -1.
     */
    override val firstAddress: RealmAddress?
        get() = _dbAddressesManager.getFirst()

    override fun insertOrUpdateAddress(address: RealmAddress) {
        _dbAddressesManager.insertOrUpdate(address)
    }

}

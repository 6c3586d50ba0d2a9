/*
 * Passes address reads and observer registration straight to the injected addresses database
 * manager, so the presenter does reads and observer bookkeeping through this model.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list

import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import java.util.Observer

class AddressListModel (private val _dbAddressesManager: AddressesDBManager) : AddressListContract.TModel{


    override fun addAddressChangeListener(observer: Observer) {
        _dbAddressesManager.addObserver(observer)
    }

    /**
     * Each call asks the manager again; the model keeps no copy.
     */
    override fun getAddresses(): List<RealmAddress> = _dbAddressesManager.getModelsList()

    override fun removeAddressListener(observer: Observer) {
        _dbAddressesManager.deleteObserver(observer)
    }

}

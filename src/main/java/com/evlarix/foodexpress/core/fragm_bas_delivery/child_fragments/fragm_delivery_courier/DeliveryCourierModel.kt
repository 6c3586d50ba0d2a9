/*
 * Backs the courier delivery model with an address database manager and passes every address
 * operation straight to it. Preferences, profile and login handling come from the base delivery
 * model. Listeners registered here are observers of that manager, so they get its change
 * notifications until they are removed.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier

import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.ProfileManager
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryModel

import java.util.Observer

class DeliveryCourierModel(prefs: PreferenceManager, profileManager: ProfileManager,
                           loginManager: LoginManager,
                           private val _dbAddressManager: AddressesDBManager)
    : BaseDeliveryModel(prefs, profileManager, loginManager),
    DeliveryCourierContract.TModel {

    /**
     * Asks the manager again on each read, so callers see current data but should copy the list
     * before changing it.
     */
    override val addresses: List<RealmAddress>
        get() = _dbAddressManager.getModelsList()


    override fun addAddress(realmAddress: RealmAddress) {
        _dbAddressManager.addAddress(realmAddress)
    }

    /**
     * Pair each call with removeAddressListener, or the observer stays registered with the
     * manager.
     */
    override fun addAddressChangeListener(observer: Observer) {
        _dbAddressManager.addObserver(observer)
    }

    override fun removeAddressListener(observer: Observer) {
        _dbAddressManager.deleteObserver(observer)
    }

}

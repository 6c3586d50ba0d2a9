/*
 * Keeps a capped list of addresses in its own Realm file, using BasicDBManager for setup, writes
 * and change notifications. Adding an address renumbers the stored ones, evicts the
 * lowest-positioned one once the cap is reached, and gives the new one the highest position, so
 * the live results, sorted by descending position, start with the newest.
 */
package com.evlarix.foodexpress.appManagers.data.db

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.AppConst
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.RealmModule

private const val DB_NAME = "myrealm.addresses"
private const val ADDRESS_LIST_LIMITER = 5
private const val DB_VERSION = 2L

class AddressesDBManager : BasicDBManager<RealmAddress>(), AddressesDBInterface {

    override fun getDBName() = DB_NAME
    override fun getDBVersion() = DB_VERSION
    override fun getDbResults(): RealmResults<RealmAddress> = getResults()
    override fun getObserverUpdateKey(): Int = AppConst.KEY_OBSERV_DB_MANAGER_UPDATE_ADDRESSES
    override fun getRealmModule(): Any = RealmAddressesModule()


    // region Work with results

    private fun getResults(): RealmResults<RealmAddress> =
        realm.where(RealmAddress::class.java)
            .findAllAsync()
            .sort("position", Sort.DESCENDING)

    private fun getCopyResults() = realm.copyFromRealm(getResults())

    private fun updateAddress(addressModel: RealmAddress) {
        pauseNotifyObservers()
        val copyResults = getCopyResults()
        if (copyResults.isNotEmpty()) {
            val positionForNew = copyResults.size
            addressModel.position = positionForNew
            // Example: five stored at positions 4 to 0, the new one gets 5, the last copy
            // (position 0) is deleted and the remaining four are renumbered 3 to 0; an address
            // equal to a stored one evicts nothing.
            if (positionForNew >= ADDRESS_LIST_LIMITER
                && !copyResults.contains(addressModel)
            ) {
                val firstRealm = copyResults[copyResults.lastIndex]
                deleteAddress(firstRealm)
                copyResults.remove(firstRealm)
            }
            copyResults.forEachIndexed { index, storedAddress ->
                storedAddress.position = copyResults.lastIndex - index
                insertOrUpdate(storedAddress)
            }
        } else
            addressModel.position = 0
        resumeNotifyObservers()
        insertOrUpdate(addressModel)
    }

    // endregion


    override fun addAddress(addressModel: RealmAddress) = updateAddress(addressModel)

    /**
     * Returns the highest-positioned, most recently added address, or a new empty RealmAddress
     * when none is stored.
     */
    override fun getFirst(): RealmAddress = modelResults.first(RealmAddress())

    override fun deleteAddress(addressModel: RealmAddress) {
        realm.executeTransaction {
            val realmRes = getResultForDelete(addressModel)
            realmRes.deleteAllFromRealm()
        }
    }


    @RealmModule(classes = [RealmAddress::class])
    inner class RealmAddressesModule
}

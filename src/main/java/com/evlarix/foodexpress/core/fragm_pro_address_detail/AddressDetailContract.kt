/*
 * MVP contract for the address detail page, where an address is added, edited or deleted. The
 * presenter tracks field validity, toggles the view's next button and forwards save and delete
 * actions to the model, which reads and writes stored RealmAddress records.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_detail

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface AddressDetailContract {

    interface TView : MvpView {
        fun enableNext(state: Boolean)
    }

    interface TPresenter<V : AddressDetailContract.TView> : MvpPresenter<V> {
        fun editableMode()
        fun checkField(addressField: AddressField)
        fun addAddrAction(address: RealmAddress)
        fun editAddrAction(address: RealmAddress)
        /**
         * AddressDetailPresenter returns -1 here when no address is stored.
         */
        val firstAddressPosition: Int
        fun deleteAddress(address: RealmAddress)
    }

    interface TModel : MvpModel {
        fun addNewAddress(address: RealmAddress)
        val firstAddress: RealmAddress?
        val addresses: List<RealmAddress>
        fun insertOrUpdateAddress(address: RealmAddress)
        fun deleteAddress(address: RealmAddress)
    }
}

/*
 * Declares the address list screen's roles: the model reads stored addresses and adds or removes
 * change observers, the view takes a whole list to show, and the presenter moves data between
 * them.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import java.util.Observable
import java.util.Observer

interface AddressListContract {

    interface TModel : MvpModel {

        fun getAddresses() : List<RealmAddress>

        fun addAddressChangeListener(observer : Observer)
        fun removeAddressListener(observer: Observer)
    }

    interface TView : MvpView {

        fun setNewAddresses(addresses: List<RealmAddress>)
    }

    interface TPresenter <V : TView> : MvpPresenter<V> {
        fun getAddressData()
        /**
         * Takes the raw Observer callback arguments so the presenter can filter them.
         */
        fun wasUpdateObserver(o: Observable?, arg: Any?)
    }
}

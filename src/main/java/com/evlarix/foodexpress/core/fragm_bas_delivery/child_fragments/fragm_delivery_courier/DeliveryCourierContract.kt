/*
 * Declares the model, presenter and view roles for the courier delivery screen, each extending the
 * shared delivery contract. The model exposes stored addresses and notifies java.util.Observer
 * listeners when they change. The view shows those addresses and reports the selected one, and the
 * presenter validates the selection and reacts to address-change notifications.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryContract

import java.util.Observable
import java.util.Observer

interface DeliveryCourierContract {

    interface TModel : BaseDeliveryContract.DeliveryBaseModel {

        val addresses: List<RealmAddress>
        fun addAddress(realmAddress: RealmAddress)
        fun addAddressChangeListener(observer: Observer)
        fun removeAddressListener(observer: Observer)

    }

    interface TPresenter<V : TView> : BaseDeliveryContract.DeliveryBasePresenter<V> {

        fun addAddressWasClicked()
        fun checkField(address: RealmAddress)
        fun checkAddressAndAction(address: RealmAddress)
        /**
         * Receives the arguments that the view's Observer.update forwards when the address store
         * notifies its listeners.
         */
        fun wasUpdateObserver(o: Observable?, arg: Any?)

    }

    interface TView : BaseDeliveryContract.DeliveryBaseView {

        fun setAddressesActive(addresses: MutableList<RealmAddress>)
        val activeAddress: RealmAddress?

    }

}

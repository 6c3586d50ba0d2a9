/*
 * Declares the view, presenter and model contracts of the pickup delivery screen, each extending
 * the shared delivery base contract; only the presenter adds a method, checkAddressField.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup

import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryContract

interface DeliveryPickupContract {
    interface TView: BaseDeliveryContract.DeliveryBaseView {
    }

    interface TPresenter<V: TView>: BaseDeliveryContract.DeliveryBasePresenter<V> {
        fun checkAddressField(addrString: String)
    }

    interface TModel: BaseDeliveryContract.DeliveryBaseModel {
    }
}

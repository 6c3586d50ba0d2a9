/*
 * Adds an address flag to the base delivery checks: each radio selection reaches
 * checkAddressField, which stores the flag and calls checkAllFlags, and getIsRequestAvailable
 * needs both the flag and the base result.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup

import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryPresenter

class DeliveryPickupPresenter(model: DeliveryPickupModel):
    BaseDeliveryPresenter <DeliveryPickupView, DeliveryPickupModel>(model),
    DeliveryPickupContract.TPresenter<DeliveryPickupView> {

    /**
     * Starts false, so a request stays unavailable until a branch is checked.
     */
    private var _isAddressValid = false

    override fun checkAddressField(addrString: String) {
        _isAddressValid = addrString.isTrimmedNotEmpty()
        checkAllFlags()
    }

    override val datePickerTitle: String get() {
        return "Когда заберете?"
    }

    override fun getIsRequestAvailable(): Boolean {
        return _isAddressValid && super.getIsRequestAvailable()
    }
}

/*
 * Requests delivery zones for the selected branch through the base class's service instance and
 * hands runEnqueue the caller's callback wrapped by getConvertedCallback.
 */
package com.evlarix.foodexpress.api.delivery

import com.evlarix.foodexpress.api.BaseProductsRequest
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.interfaces.MyCallback

class RequestDelivery : BaseProductsRequest<InterfaceDelivery>(
    InterfaceDelivery::class.java
) {

    fun getDeliveryRegions(callback: MyCallback<DeliveryRegionsResponse>) {
        // Throws if no branch is selected, before any request is made.
        val call = get_request().getDeliveryRegions(getTokenBearer(), ConfigManager.shared.appId, CurrentUser.shared.getSelectedBranch()!!.branchId)
        runEnqueue(call, getConvertedCallback(callback))
    }

}

/*
 * Pickup model that adds nothing to BaseDeliveryModel and only passes the preference, profile and
 * login managers to the base constructor; DeliveryPickupView builds it from the App.instance
 * managers.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup

import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.ProfileManager
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryModel

class DeliveryPickupModel(prefs: PreferenceManager,
                          profileManager: ProfileManager,
                          loginManager: LoginManager
): BaseDeliveryModel(prefs, profileManager, loginManager) {
}

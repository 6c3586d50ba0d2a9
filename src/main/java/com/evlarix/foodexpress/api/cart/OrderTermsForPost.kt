package com.evlarix.foodexpress.api.cart

import com.evlarix.foodexpress.api.profile.ConfigManager
import p2.c_2

/**
 * The default appId is read from ConfigManager each time an instance is built without one.
 */
data class OrderTermsForPost (@c_2("app_id")
                              val appId: String = ConfigManager.getShared().appId)

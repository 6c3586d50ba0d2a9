/*
 * Body sent when fetching order terms; serializes the app id from ConfigManager as "app_id".
 */
package com.evlarix.foodexpress.api.cart

import com.evlarix.foodexpress.api.profile.ConfigManager
import com.google.gson.annotations.SerializedName

data class OrderTermsForPost (@SerializedName("app_id")
                              val appId: String = ConfigManager.shared.appId)

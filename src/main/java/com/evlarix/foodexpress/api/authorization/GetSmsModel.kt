/*
 * Request body for the SMS-send call, carrying one token field.
 */
package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

data class GetSmsModel(@SerializedName("token") val token: String = "")

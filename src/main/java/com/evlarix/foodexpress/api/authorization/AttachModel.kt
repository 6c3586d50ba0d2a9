/*
 * Gson request body that sends the device identifier under device_id.
 */
package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

data class AttachModel(
    @SerializedName("device_id") val deviceId: String = ""
)

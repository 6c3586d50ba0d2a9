/*
 * Has the same envelope shape as SocketMessageModel, but the data payload is parsed as
 * SocketMessageDataModelPostUpdated instead.
 */
package com.evlarix.foodexpress.api.webSocket

import com.google.gson.annotations.SerializedName

data class SocketMessageModelPostUpdated(
    @SerializedName("event")
    val event: String,
    
    @SerializedName("data")
    val data: SocketMessageDataModelPostUpdated
)

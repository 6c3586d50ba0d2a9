/*
 * Holds a socket message envelope that pairs the event name with a data payload parsed as
 * SocketMessageDataModel.
 */
package com.evlarix.foodexpress.api.webSocket

import com.google.gson.annotations.SerializedName

data class SocketMessageModel(
    @SerializedName("event")
    val event: String,
    
    @SerializedName("data")
        val data: SocketMessageDataModel
)

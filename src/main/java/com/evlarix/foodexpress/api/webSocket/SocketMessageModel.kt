package com.evlarix.foodexpress.api.webSocket

import p2.JsonKey

/**
 * Event envelope whose data must hold a message payload.
 */
data class SocketMessageModel(
    @JsonKey("event")
    val event: String,
    
    @JsonKey("data")
        val data: SocketMessageDataModel
)

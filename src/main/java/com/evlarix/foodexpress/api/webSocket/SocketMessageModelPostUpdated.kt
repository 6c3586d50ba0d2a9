package com.evlarix.foodexpress.api.webSocket

import p2.JsonKey

/**
 * Same envelope shape as SocketMessageModel, but data holds an updated post.
 */
data class SocketMessageModelPostUpdated(
    @JsonKey("event")
    val event: String,
    
    @JsonKey("data")
    val data: SocketMessageDataModelPostUpdated
)

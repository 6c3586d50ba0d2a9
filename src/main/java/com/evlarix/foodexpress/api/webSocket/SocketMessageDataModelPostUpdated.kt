package com.evlarix.foodexpress.api.webSocket

import p2.JsonKey

/**
 * Payload of a post-updated event, carrying the post as a string.
 */
data class SocketMessageDataModelPostUpdated(
    @JsonKey("post")
    val post: String
)

/*
 * Holds a post-updated socket payload, carrying the "post" field as a string.
 */
package com.evlarix.foodexpress.api.webSocket

import com.google.gson.annotations.SerializedName

data class SocketMessageDataModelPostUpdated(
    @SerializedName("post")
    val post: String
)

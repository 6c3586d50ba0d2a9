/*
 * Request body for posting a message: user_id is sent as local_id, along with the text and the
 * uploaded file ids.
 */
package com.evlarix.foodexpress.api.messages

import com.google.gson.annotations.SerializedName

data class PostMessageModel(
    @SerializedName("local_id")
    val user_id: String = "",
    @SerializedName("message")
    val message: String = "",
    @SerializedName("file_ids")
    var file_ids: ArrayList<String> = ArrayList())

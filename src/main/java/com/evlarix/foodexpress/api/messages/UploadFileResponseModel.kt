package com.evlarix.foodexpress.api.messages

import p2.SerializedName
import q2.Pair

/**
 * Field names match the JSON keys exactly, so renaming a property needs the annotation kept.
 */
data class UploadFileResponseModel (
    @SerializedName("file_infos")
    val file_infos: List<Pair<String, Any>>,
    @SerializedName("client_ids")
    val client_ids: ArrayList<Any>
)

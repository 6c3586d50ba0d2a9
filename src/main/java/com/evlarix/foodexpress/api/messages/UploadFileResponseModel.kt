/*
 * Gson maps an upload reply onto this class, keeping each file's info as an untyped map and the
 * client IDs as an untyped list.
 */
package com.evlarix.foodexpress.api.messages

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class UploadFileResponseModel (
    @SerializedName("file_infos")
    val file_infos: List<LinkedTreeMap<String, Any>>,
    @SerializedName("client_ids")
    val client_ids: ArrayList<Any>
)

/*
 * Holds one id, read by Gson from the JSON key "_categoryId".
 */
package com.evlarix.foodexpress.api.messages

import com.google.gson.annotations.SerializedName

data class FileInfosModel(
    @SerializedName("_categoryId")
    val id: String = ""
    )

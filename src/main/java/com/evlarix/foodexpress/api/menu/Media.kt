/*
 * Gson model mapping a media JSON id to fileId.
 */
package com.evlarix.foodexpress.api.menu

import com.google.gson.annotations.SerializedName

data class Media(
        @SerializedName("id") val fileId: String = "")

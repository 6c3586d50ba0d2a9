/*
 * Holds a socket event payload: the JSON "metadata" object maps directly into a RealmMessage, and
 * balance stays null when absent.
 */
package com.evlarix.foodexpress.api.webSocket

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.google.gson.annotations.SerializedName

data class SocketMessageDataModel(
    @SerializedName("metadata")
    val message: RealmMessage,
    @SerializedName("balance")
    val balance: Double? = null
)

package com.evlarix.foodexpress.api.webSocket

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import p2.JsonKey

/**
 * The "metadata" payload is read straight into a RealmMessage; balance stays null when absent.
 */
data class SocketMessageDataModel(
    @JsonKey("metadata")
    val message: RealmMessage,
    @JsonKey("balance")
    val balance: Double? = null
)

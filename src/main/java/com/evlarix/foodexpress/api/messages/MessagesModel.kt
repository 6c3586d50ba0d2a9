/*
 * Wraps the JSON "messages" array as RealmMessage objects, with an empty list by default.
 */
package com.evlarix.foodexpress.api.messages

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.google.gson.annotations.SerializedName

data class MessagesModel(
    @SerializedName("messages")
    val restMessages: List<RealmMessage> = ArrayList()
)

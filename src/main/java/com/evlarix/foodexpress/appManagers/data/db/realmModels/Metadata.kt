/*
 * Wraps an optional Order as a Realm object that a RealmMessage can hold, and gives each new
 * instance a random UUID key in init, which realmId() returns.
 */
package com.evlarix.foodexpress.appManagers.data.db.realmModels

import com.evlarix.foodexpress.api.history.Order
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Metadata(order: Order? = null
): RealmObject(),
    RealmIdInterface{
    @PrimaryKey
    @Expose
    var realmId: String = ""

    @SerializedName("order")
    var order: Order? = null

    init {
        this.order = order
        realmId = UUID.randomUUID().toString()
    }

    override fun realmId(): String {
        return realmId
    }
}

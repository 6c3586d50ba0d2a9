/*
 * Holds a product category name that Gson reads from the "name" key; Realm stores it under a
 * locally generated key.
 */
package com.evlarix.foodexpress.api.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmIdInterface
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class CategoryEntity(
        @SerializedName("name")
        var name: String? = null

) : RealmObject(), RealmIdInterface {
    /**
     * Each new instance draws a fresh random UUID, which has no tie to any server value.
     */
    @PrimaryKey
    @Expose
    var realmId: String = UUID.randomUUID().toString()

    override fun realmId(): String = realmId
}

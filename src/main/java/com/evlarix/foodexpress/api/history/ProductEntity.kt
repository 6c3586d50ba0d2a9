/*
 * Connects an order line to its optional nested category, which Gson reads from the "category"
 * key. Realm stores the product under a random UUID primary key made on construction.
 */
package com.evlarix.foodexpress.api.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmIdInterface
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class ProductEntity(
        @SerializedName("category")
        var category: CategoryEntity? = null

) : RealmObject(), RealmIdInterface {
    @PrimaryKey
    @Expose
    var realmId: String = UUID.randomUUID().toString()

    override fun realmId(): String = realmId
}

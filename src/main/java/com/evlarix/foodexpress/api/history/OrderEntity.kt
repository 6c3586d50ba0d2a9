/*
 * Models one line of an order: its name, price and quantity, plus an optional nested product. Gson
 * fills it from JSON, and Realm stores it under a random UUID key.
 */
package com.evlarix.foodexpress.api.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmIdInterface
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class OrderEntity(
  @SerializedName("name")
  var name: String  = "",
  @SerializedName("price")
  var price: Int  =0,
  @SerializedName("quantity")
  var quantity: Int  =0,
  @SerializedName("product")
  var product:ProductEntity? =null

    ) : RealmObject(), RealmIdInterface {
  @PrimaryKey
  @Expose
  var realmId: String = UUID.randomUUID().toString()

  override fun realmId(): String = realmId
}

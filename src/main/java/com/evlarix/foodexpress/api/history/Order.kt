/*
 * Models one order from the history response. Gson fills each field from the JSON key named in its
 * @SerializedName, including the nested positions list. Realm stores the order under a locally
 * made key.
 */
package com.evlarix.foodexpress.api.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmIdInterface
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Order(
  @SerializedName("id")
  var orderId: String  = "",
  @SerializedName("create_at")
  var createdAt: Double  = 0.0,
  @SerializedName("price")
  var price: Int  = 0,
  @SerializedName("status")
  var status: String  = "",
  @SerializedName("discount_value")
  var bonuses: Int  = 0,
  @SerializedName("positions")
  var positions: RealmList<OrderEntity> = RealmList(),
  @SerializedName("address")
  var address:String = "",
  @SerializedName("phone")
  var phone:String = "",
  @SerializedName("comment")
  var comment: String = "",
  @SerializedName("payed_at")
  var payedAt: Double  = 0.0,
  @SerializedName("canceled_at")
  var canceledAt: Double  = 0.0,
  @SerializedName("delivery_at")
  var deliveryAt: Long = 0L,
  @SerializedName("delivery_id")
  var deliveryId: String = "",
  @SerializedName("shipping_price")
  var shippingPrice:Int =0,
  @SerializedName("zone_shipping_price")
  var zoneShippingPrice:Int =0,
  @SerializedName("utcDelirveryAt")
  var utcDelirveryAt:String ="",

    ) : RealmObject(), RealmIdInterface {
  /**
   * The key is a random UUID made when the object is built, separate from orderId, so two copies
   * of one order get different keys.
   */
  @PrimaryKey
  @Expose
  var realmId: String = UUID.randomUUID().toString()

  override fun realmId(): String = realmId
}

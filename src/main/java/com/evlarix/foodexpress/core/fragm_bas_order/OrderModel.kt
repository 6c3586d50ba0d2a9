/*
 * Holds one order's price and bonus write-off and derives the payable sum. The requested write-off
 * is stored raw and clamped on every read against maxAvailableBonus, which setTotalPrice sets.
 * Delivery is added only for courier orders under certain config flags.
 */
package com.evlarix.foodexpress.core.fragm_bas_order

import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.ORDER_DELIVERY_TYPE_COURIER
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.core.App
import kotlin.math.min

class OrderModel (private val _prefManager: PreferenceManager,
                  productsSum: Int,
                  private val _userBonuses: Int,
                  maximumAviableBonusesToSpend: Int,
                  private val _orderDeliveryType: String,
                  private val _orderAddress: String,
                  private val _orderComment: String,
                  private val _orderDate: Long
): OrderContract.TModel {

    private var _orderPrice = 0
    private var _seekBonuses = 0
    var maxAvailableBonus: Int = 0

    /**
     * Example: a balance of 300 and a cap of 200 give a maxAvailableBonus of 200, so a slider
     * value of 250 yields 200.
     */
    private val validBonuses: Int
        get() {
            return min(_seekBonuses, maxAvailableBonus)
        }

    override fun getBasketSum(): Int {
        return _orderPrice
    }

    override fun getOrderDeliveryType(): String {
        return _orderDeliveryType
    }

    override fun getOrderAddress(): String {
        return _orderAddress
    }

    /**
     * Delivery is priced on the amount left after bonuses. It is 0 outside the product build, when
     * neither delivery flag is set, and for types other than courier.
     */
    override fun getDeliveryPrice(): Int {
        if (ConfigManager.shared.appIsProduct &&
                (ConfigManager.shared.appDelivery || ConfigManager.shared.isDeliveryMethodNew)
        ) {
            if (getOrderDeliveryType() == ORDER_DELIVERY_TYPE_COURIER) {
                return App.instance.basketManager
                        .getDeliveryPriceForPrice(_orderPrice - validBonuses)
            }
        }

        return 0
    }

    override fun getOrderComment(): String {
        return _orderComment
    }

    override fun getOrderDate(): Long {
        return _orderDate
    }

    override fun getPhoneForDelivery(): String {
        return (CurrentUser.shared.phone ?: "")
    }

    /**
     * A price of 1000 with 200 valid bonuses gives 800 plus the delivery price computed for 800.
     */
    override fun getSumDifBonus(): Int {
        return _orderPrice - validBonuses + getDeliveryPrice()
    }

    override fun setTotalPrice(orderPrice: Int, maximumAviableBonusesToSpend: Int) {
        _orderPrice = orderPrice
        maxAvailableBonus = min(maximumAviableBonusesToSpend, _userBonuses)
    }

    override fun getSeekBonuses(): Int {
        return validBonuses
    }

    override fun setSeekBonuses(writeOffBonus: Int) {
        _seekBonuses = writeOffBonus
    }

    /**
     * Sits after the property declarations because Kotlin runs initializers in textual order;
     * placed earlier, the zero initializers of _orderPrice and maxAvailableBonus would overwrite
     * the values set here.
     */
    init {
        setTotalPrice(productsSum, maximumAviableBonusesToSpend)
    }
}

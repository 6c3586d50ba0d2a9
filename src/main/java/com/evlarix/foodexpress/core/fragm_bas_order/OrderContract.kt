/*
 * Defines the view, presenter and model contracts of the order screen and the Bundle keys that
 * pass order data into it. The presenter handles the next button, the payment type and the bonus
 * slider. The model supplies the basket sum, the bonus write-off and the delivery details. The
 * view shows totals, opens payment flows and toggles the OK button.
 */
package com.evlarix.foodexpress.core.fragm_bas_order

import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface OrderContract {
    interface TView: MvpView {
        fun openCardPayment(urlPayment: String)
        fun initOrderValues(value: Int, isCourierDeliveryType: Boolean)
        fun updateOrderValue(value: String)
        fun setOkBtnEnabled()
        fun setOkBtnDisabled()
        fun changeThumbProgress(progress: Int)
        fun cashPaymentAction()
        fun addBonusesWriteOffPage(seekBonus: Int, callback: MySimpleCallback)
    }

    interface TPresenter<T: TView>: MvpPresenter<T> {
        fun nextBtnWasClicked()
        fun checkOrderTypeValid(paymentType: String)
        fun bonusesWasSeeked(bonuses: Int)
        fun getMaxAvailableBonus(): Int
        fun getDeliveryPrice(): Int
    }

    interface TModel: MvpModel {
        fun getBasketSum(): Int
        fun getOrderDeliveryType(): String
        fun getDeliveryPrice(): Int
        /**
         * Receives the product total and the bonus cap for this order; OrderModel further limits
         * the cap to the user's own bonus balance.
         */
        fun setTotalPrice(orderPrice: Int, maximumAviableBonusesToSpend: Int)
        fun getSeekBonuses(): Int
        fun setSeekBonuses(writeOffBonus: Int)
        fun getSumDifBonus(): Int
        fun getOrderAddress(): String
        fun getPhoneForDelivery(): String
        fun getOrderComment(): String
        fun getOrderDate(): Long
    }
}

/**
 * The value of each key matches its constant name.
 */
const val BUNDLE_KEY_ADDRESS_TEXT              =   "BUNDLE_KEY_ADDRESS_TEXT"
const val BUNDLE_KEY_COMMENT_TEXT              =   "BUNDLE_KEY_COMMENT_TEXT"
const val BUNDLE_KEY_DATE_TEXT                 =   "BUNDLE_KEY_DATE_TEXT"
const val BUNDLE_KEY_DELIVERY_TYPE_TEXT        =   "BUNDLE_KEY_DELIVERY_TYPE_TEXT"
const val BUNDLE_KEY_MAXIMUM_AVIABLE_BONUSES_COUNT = "BUNDLE_KEY_MAXIMUM_AVIABLE_BONUSES_COUNT"

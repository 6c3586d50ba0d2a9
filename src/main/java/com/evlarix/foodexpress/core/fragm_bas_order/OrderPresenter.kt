/*
 * Drives the checkout screen: it records the chosen payment type and bonus amount, enables the
 * confirm button, and on confirm builds an order from the model, user profile and basket and sends
 * it through RequestBasket. The view calls the override methods, and the presenter reads order
 * fields from mvpModel and reports back through mvpView with null-safe calls. checkOrderTypeValid
 * must set a payment type before sending, since openOrderPageAction does nothing while
 * _paymentType matches neither type. A cash order finishes after one request; a card order needs a
 * second prepayment request that returns the URL of the payment page.
 */
package com.evlarix.foodexpress.core.fragm_bas_order

import android.os.Parcel
import com.evlarix.foodexpress.api.cart.OrderForPost
import com.evlarix.foodexpress.api.cart.OrderItem
import com.evlarix.foodexpress.api.cart.OrderResponse
import com.evlarix.foodexpress.api.cart.PrepaymentResponse
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.appManagers.data.ORDER_DELIVERY_TYPE_COURIER
import com.evlarix.foodexpress.appManagers.data.ORDER_PAYMENT_TYPE_CARD_IN_APP
import com.evlarix.foodexpress.appManagers.data.ORDER_PAYMENT_TYPE_CASH
import com.evlarix.foodexpress.common.isTrimmedEmpty
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class OrderPresenter(mvpModel: OrderModel) : BasePresenter<OrderView, OrderModel>(mvpModel), OrderContract.TPresenter<OrderView> {
    /*
    ///////////////////////////////////////
    ///////////////////////////////////////
    ///////////////////////////////////////
    private properties / getters
    ///////////////////////////////////////
    ///////////////////////////////////////
    */
    private val _basketManager: BasketManager
    /**
     * Starts empty and is set only to one of the two accepted payment types, so it selects the
     * branch taken in openOrderPageAction.
     */
    private var _paymentType: String = ""
    /**
     * True once any accepted payment type has been stored.
     */
    private val isRequestAvailable: Boolean
        get() = _paymentType.length > 0

    /*
    ///////////////////////////////////////
    ///////////////////////////////////////
    ///////////////////////////////////////
    overrides
    ///////////////////////////////////////
    ///////////////////////////////////////
    */
    override fun checkOrderTypeValid(paymentType: String) {
        // Unknown types are ignored, leaving both the stored type and the button state unchanged.
        if (paymentType == ORDER_PAYMENT_TYPE_CARD_IN_APP || paymentType == ORDER_PAYMENT_TYPE_CASH) {
            _paymentType = paymentType
            checkAllFlags()
        }
    }

    override fun bonusesWasSeeked(bonuses: Int) {
        // The model keeps the amount so that nextBtnWasClicked and getOrderForPost later read the
        // same value; the view then shows the value from getSumDifBonus and moves the slider to
        // match.
        mvpModel.setSeekBonuses(bonuses)
        mvpView?.updateOrderValue(mvpModel.getSumDifBonus().toString())

        mvpView?.changeThumbProgress(bonuses)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        // The boolean tells the view whether delivery is by courier.
        mvpView?.initOrderValues(mvpModel.getBasketSum(), mvpModel.getOrderDeliveryType() == ORDER_DELIVERY_TYPE_COURIER)
    }

    override fun getMaxAvailableBonus(): Int {
        return mvpModel.maxAvailableBonus
    }

    override fun getDeliveryPrice(): Int {
        return mvpModel.getDeliveryPrice()
    }

    override fun nextBtnWasClicked() {
        val seekBonuses = mvpModel.getSeekBonuses()
        // A non-zero bonus amount first routes through a write-off page, which resumes the order
        // through _callback; with zero bonuses the order is sent straight away.
        if (seekBonuses != 0) {
            mvpView?.addBonusesWriteOffPage(seekBonuses, _callback)
        } else {
            openOrderPageAction()
        }
    }

    /*
    ///////////////////////////////////////
    ///////////////////////////////////////
    ///////////////////////////////////////
    private methods
    ///////////////////////////////////////
    ///////////////////////////////////////
    */
    private fun checkAllFlags() {
        if (isRequestAvailable) {
            mvpView?.setOkBtnEnabled()
        } else {
            mvpView?.setOkBtnDisabled()
        }
    }

    /**
     * Handed to the write-off page so that its justCall continues with the same order flow as a
     * zero-bonus click.
     */
    private val _callback = object : MySimpleCallback {
        // Zero means, by the Parcelable contract, that no file descriptors are in the contents.
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A callback can't be parcelled, so nothing is written.
        }

        override fun justCall() {
            openOrderPageAction()
        }
    }

    private fun openOrderPageAction() {
        // With an empty _paymentType neither branch runs and nothing is sent.
        if (_paymentType == ORDER_PAYMENT_TYPE_CASH) {
            createCashOrder()
        } else if (_paymentType == ORDER_PAYMENT_TYPE_CARD_IN_APP) {
            createCardInAppOrder()
        }
    }

    private fun createCashOrder() {
        createCashOrderRequest(ORDER_PAYMENT_TYPE_CASH, object : MyCallback<OrderResponse> {
            override fun onError(error: String) {
                mvpView?.showErrorAlert(error, true)
            }

            override fun onResult(receivedObject: OrderResponse) {
                // The basket is cleared and the user info reloaded only after the server accepts
                // the order, so a failed request leaves the basket intact.
                _basketManager.clearData()
                CurrentUser.shared.reloadUserInfo()
                mvpView?.cashPaymentAction()
            }


        })
    }

    private fun createCashOrderRequest(paymentType: String, callback: MyCallback<OrderResponse>) {
        // When getOrderForPost returns null it has already shown an alert, so no request is made
        // and the callback is never called.
        val requestBasket = RequestBasket()
        val orderForPost = getOrderForPost(paymentType)
        if (orderForPost != null) {
            requestBasket.createOrder(orderForPost, callback)
        }
    }

    private fun createCardInAppOrder() {
        createCardInAppOrderRequest(ORDER_PAYMENT_TYPE_CARD_IN_APP, object : MyCallback<PrepaymentResponse> {
            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
            }

            override fun onResult(receivedObject: PrepaymentResponse) {
                // A result with a non-blank error message counts as a failure even though it
                // arrived through onResult; the basket stays untouched.
                if (receivedObject.errorMessage != null && !receivedObject.errorMessage
                                .isTrimmedEmpty()) {
                    // Error code "5" gets a fixed alert in place of the server's message.
                    if (receivedObject.errorCode == "5") {
                        mvpView?.showErrorAlert("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443 \u044d\u043a\u0432\u0430\u0439\u0440\u0438\u043d\u0433\u0430")
                    } else {
                        mvpView?.showErrorAlert(receivedObject.errorMessage)
                    }
                } else {
                    // Basket and user info change only once a payment link is returned, after both
                    // requests have succeeded.
                    _basketManager.clearData()
                    CurrentUser.shared.reloadUserInfo()
                    // открываем оплату картой
                    mvpView?.openCardPayment(receivedObject.urlOrder)
                }
            }
        })
    }

    /**
     * Two requests run in sequence: createOrder makes the order, and its orderId is passed to
     * prepaymentOrder, whose result goes to the caller's callback. A failure in the first step is
     * shown here, so the caller's onError hears only about prepayment failures.
     */
    private fun createCardInAppOrderRequest(paymentType: String, callback: MyCallback<PrepaymentResponse>) {
        val requestBasket = RequestBasket()
        val orderForPost = getOrderForPost(paymentType)
        if (orderForPost != null) {
            requestBasket.createOrder(orderForPost, object : MyCallback<OrderResponse> {
                override fun onError(error: String) {
                    mvpView?.showErrorAlert(error, true)
                }

                override fun onResult(receivedObject: OrderResponse) {
                    requestBasket.prepaymentOrder(receivedObject.orderId, callback)
                }

            })
        }
    }

    private fun getOrderForPost(paymentType: String): OrderForPost? {
        // Branches usage for courier delivery methodology:
        // OrderForPost contains chosen branch id and delivery_region_id (while isDeliveryMethodNew is true)

        val timeZoneOffset = GregorianCalendar().timeZone.rawOffset
        // rawOffset is in milliseconds; for example, 10800000 ms becomes 10800 seconds.
        val timeZoneOffsetInSeconds = TimeUnit.SECONDS.convert(timeZoneOffset.toLong(), TimeUnit.MILLISECONDS)
        // correct dateString (for site format)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // The pattern's Z prints the offset of this same zone, such as +0300, after the
        // milliseconds.
        dateFormat.timeZone = GregorianCalendar().timeZone
        val dateString = dateFormat.format(mvpModel.getOrderDate())

        // Under the new delivery method the user must have both a branch and a delivery region,
        // the region must exist in DeliveryRegion.deliveryRegions, and its branch must be the
        // user's branch; each failed check shows an alert and returns null.
        if (ConfigManager.shared.isDeliveryMethodNew) {
            if (CurrentUser.shared.branchId != null && CurrentUser.shared.deliveryRegionId != null) {
                // if everything is OK - create OrderForPost object with branch

                // check delivery region with right branch
                val branchIdForCurrentDeliveryRegion = (DeliveryRegion.deliveryRegions.filter { dr -> dr.deliveryRegionId == CurrentUser.shared.deliveryRegionId!! }.firstOrNull() ?: run {
                    // Inside run, return leaves getOrderForPost itself, so no order is built when
                    // the region id is not found.
                    mvpView?.showErrorAlert("\u041d\u0435 \u0432\u0435\u0440\u043d\u043e \u0443\u043a\u0430\u0437\u0430\u043d \u0444\u0438\u043b\u0438\u0430\u043b \u0438\u043b\u0438 \u0440\u0430\u0439\u043e\u043d \u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0438", true)
                    return null
                }).deliveryRegionBranchId

                // Guards against a region whose branch differs from the one the user picked.
                if (branchIdForCurrentDeliveryRegion == CurrentUser.shared.branchId) {
                    return OrderForPost(
                        paymentType,
                        mvpModel.getOrderDeliveryType(),
                        mvpModel.getOrderAddress(),
                        mvpModel.getOrderComment(),
                        mvpModel.getPhoneForDelivery(),
                        mvpModel.getOrderDate(),
                        App.instance.userId,
                        createCartForPost(),
                        mvpModel.getSeekBonuses(),
                        timeZoneOffsetInSeconds,
                        dateString,
                        CurrentUser.shared.deliveryRegionId!!,
                        CurrentUser.shared.branchId!!
                    )
                } else {
                    // show branch error
                    mvpView?.showErrorAlert("\u0412\u044b\u0431\u0440\u0430\u043d \u043d\u0435\u043f\u043e\u0434\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u0440\u0430\u0439\u043e\u043d \u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0438", true)
                    return null
                }
            } else {
                // show branch error
                mvpView?.showErrorAlert("\u041d\u0435 \u0432\u0435\u0440\u043d\u043e \u0443\u043a\u0430\u0437\u0430\u043d \u0444\u0438\u043b\u0438\u0430\u043b \u0438\u043b\u0438 \u0440\u0430\u0439\u043e\u043d \u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0438", true)
                return null
            }
        } else {
            // if not branches-methodology - create simple OrderForPost
            return OrderForPost(
                paymentType,
                mvpModel.getOrderDeliveryType(),
                mvpModel.getOrderAddress(),
                mvpModel.getOrderComment(),
                mvpModel.getPhoneForDelivery(),
                mvpModel.getOrderDate(),
                App.instance.userId,
                createCartForPost(),
                mvpModel.getSeekBonuses(),
                timeZoneOffsetInSeconds,
                dateString
            )
        }
    }

    /**
     * Products come first and then sub-products, each as its product id and count; entries with a
     * count of zero or less are skipped. An id found in both lists is added twice.
     */
    private fun createCartForPost(): ArrayList<OrderItem> {
        val result: ArrayList<OrderItem> = arrayListOf()
        for (basketProduct in _basketManager.getProductList()) {
            if (basketProduct.count > 0) {
                result.add(OrderItem(basketProduct.product.id, basketProduct.count))
            }
        }
        for (subProduct in _basketManager.getSubProductList()) {
            if (subProduct.count > 0) {
                result.add(OrderItem(subProduct.product.id, subProduct.count))
            }
        }
        return result
    }
    /*
    ///////////////////////////////////////
    ///////////////////////////////////////
    ///////////////////////////////////////
    initializing
    ///////////////////////////////////////
    ///////////////////////////////////////
    */
    init {
        // The basket is read when the cart is built and cleared once an order succeeds.
        _basketManager = App.instance.basketManager
    }
}

/*
 * Order checkout screen: builds an OrderModel from the fragment arguments, the basket sum and the
 * user's balance, and hands it to OrderPresenter. The view forwards payment-type and bonus seek
 * bar input to the presenter. The presenter calls back into methods such as initOrderValues,
 * updateOrderValue, changeThumbProgress and the button enable/disable pair to redraw totals and
 * state. Once the order goes through, both payment paths reset navigation to the chat tab, and the
 * card path also opens a payment web page. firstInit must run before lightInitViews and loadData,
 * because both dereference _mvpPresenter.
 */
package com.evlarix.foodexpress.core.fragm_bas_order

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.cart.OrderTermsModel
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.ORDER_PAYMENT_TYPE_CARD_IN_APP
import com.evlarix.foodexpress.appManagers.data.ORDER_PAYMENT_TYPE_CASH
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.RadioButtonColors
import com.evlarix.foodexpress.common.customViews.base.SeekBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewAlphaColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView

import java.util.Date

class OrderView : BaseFragmAndView<OrderModel, OrderView, OrderPresenter>(), OrderContract.TView {

    /**
     * Only progress changes matter here. The user flag is ignored, so programmatic progress
     * changes also reach the presenter.
     */
    private val _seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onProgressChanged(customSeekBar: SeekBar, progress: Int, user: Boolean) {
            _mvpPresenter.bonusesWasSeeked(progress)
        }
    }

    /**
     * With null arguments, the bonus limit becomes 0, the texts become empty and the date becomes
     * now. With arguments but a missing key, Bundle.getInt and getLong return 0, so the date is 0
     * rather than now.
     */
    override fun firstInit(arguments: Bundle?) {
        val localStorage = App.instance.prefManager
        val mainValue = App.instance.basketManager.getProductSum()
        val maxAvailableBonusCount = arguments?.getInt(BUNDLE_KEY_MAXIMUM_AVIABLE_BONUSES_COUNT) ?: 0
        val deliveryType = arguments?.getString(BUNDLE_KEY_DELIVERY_TYPE_TEXT, "") ?: ""
        val address = arguments?.getString(BUNDLE_KEY_ADDRESS_TEXT, "") ?: ""
        val comment = arguments?.getString(BUNDLE_KEY_COMMENT_TEXT, "") ?: ""
        val date = arguments?.getLong(BUNDLE_KEY_DATE_TEXT) ?: Date().time

        // A null balance is passed as 0; otherwise the balance is converted with toInt.
        val model =
            OrderModel(
                localStorage,
                mainValue,
                (if (CurrentUser.shared.balance != null) CurrentUser.shared.balance!!.toInt() else 0),
                maxAvailableBonusCount,
                deliveryType,
                address,
                comment,
                date
            )

        // The presenter must be stored before attachView, because later _mvpPresenter calls
        // from the view depend on it.
        _mvpPresenter = OrderPresenter(model)
        _mvpPresenter.attachView(this)
    }

    /**
     * Both price labels first get the plain value, then calculatedOrderPrice is overwritten with
     * value plus delivery. For example, value 500 and delivery 150 give total "500 <currency>" and
     * calculated "650 <currency>".
     */
    override fun initOrderValues(value: Int, isCourierDeliveryType: Boolean) {
        val initOrderValue = "$value ${ConfigManager.shared.CURRENCY_TYPE}"
        requireView().findViewById<TextViewColors>(R.id.totalOrderPrice)?.text = initOrderValue
        requireView().findViewById<TextViewColors>(R.id.calculatedOrderPrice)
            ?.text = initOrderValue
        requireView().findViewById<TextViewColors>(R.id.check_bonuses_amount)?.text = "0"

        // The seek bar max caps bonus progress to the range 0..maxAvailableBonus.
        val maxAvailableBonus = _mvpPresenter.getMaxAvailableBonus()
        requireView().findViewById<TextViewAlphaColors>(R.id.maxBonusesTV)?.text =
            maxAvailableBonus.toString()
        requireView().findViewById<SeekBarColors>(R.id.bonuses_seek_bar)?.max = maxAvailableBonus

        val delivery = _mvpPresenter.getDeliveryPrice()
        requireView().findViewById<TextViewColors>(R.id.delivery_price).text = App.instance.basketManager.getDeliveryStringForPrice(delivery)
        requireView().findViewById<TextViewColors>(R.id.calculatedOrderPrice)?.text =
            "${(value + delivery)} ${ConfigManager.shared.CURRENCY_TYPE}"
        // The delivery row is shown only when the product, delivery and courier flags are all
        // true. The delivery amount is added to the calculated price either way.
        if (ConfigManager.shared.appIsProduct && ConfigManager.shared.appDelivery && isCourierDeliveryType) {
            requireView().findViewById<LinearLayout>(R.id.delievery_price_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.delievery_price_layout).visibility = View.GONE
        }
    }

    override fun lightInitViews() {
        super.lightInitViews()

        // Each payment option is visible only if its config flag is on.
        requireView().findViewById<RadioButtonColors>(R.id.payTypeCashCourier).visibility = if (ConfigManager.shared.appCash) { View.VISIBLE } else { View.GONE }
        requireView().findViewById<RadioButtonColors>(R.id.payTypeCard).visibility = if (!ConfigManager.shared.appAcquiring) { View.GONE } else { View.VISIBLE }

        // Checked ids other than the two payment buttons are ignored.
        requireView().findViewById<RadioGroup>(R.id.paymentTypeRadioGroup)
            ?.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.payTypeCashCourier -> _mvpPresenter.checkOrderTypeValid(ORDER_PAYMENT_TYPE_CASH)
                    R.id.payTypeCard -> _mvpPresenter.checkOrderTypeValid(ORDER_PAYMENT_TYPE_CARD_IN_APP)
                }
            }
            // A method is pre-selected only when exactly one is enabled. The listener is attached
            // first, so this isChecked change already triggers the presenter's validity check.
            if (ConfigManager.shared.appCash && !ConfigManager.shared.appAcquiring) {
                requireView().findViewById<RadioButtonColors>(R.id.payTypeCashCourier).isChecked = true
            } else if (!ConfigManager.shared.appCash && ConfigManager.shared.appAcquiring) {
                requireView().findViewById<RadioButtonColors>(R.id.payTypeCard).isChecked = true
            }

        // Order terms are tied to in-app card acquiring, so the button is hidden when acquiring is
        // off.
        if (!ConfigManager.shared.appAcquiring) {
            requireView().findViewById<ButtonColors>(R.id.orderTermsButton)?.visibility = View.GONE
        }

        val maxAvailableBonus = _mvpPresenter.getMaxAvailableBonus()
        requireView().findViewById<TextViewAlphaColors>(R.id.maxBonusesTV)?.text =
            maxAvailableBonus.toString()

        requireView().findViewById<SeekBarColors>(R.id.bonuses_seek_bar)?.max = maxAvailableBonus

        requireView().findViewById<SeekBarColors>(R.id.bonuses_seek_bar)?.setOnSeekBarChangeListener(_seekBarListener)

        this.requireView().findViewById<SeekBarColors>(R.id.bonuses_seek_bar)?.setOnClickListener { }

        requireView().findViewById<ButtonColors>(R.id.orderNextBtn)?.setOnClickListener { _mvpPresenter.nextBtnWasClicked() }

        // Non-product builds relabel the cash option with a fixed Russian string.
        if (!ConfigManager.shared.appIsProduct) {
            requireView().findViewById<RadioButtonColors>(R.id.payTypeCashCourier).text = "Оплата на месте"
        }

        // The bubble background is recolored only if it is a GradientDrawable; other drawable
        // types keep their colour.
        val bonusesAmountView = requireView().findViewById<TextView>(R.id.bonuses_amount)
        val drawable = bonusesAmountView.background
        if (drawable is GradientDrawable) {
            drawable.setColor(ThemeManager.getColor(ThemeManager.key_backgrColor))
        }
        bonusesAmountView?.setTextColor(ThemeManager.getColor(ThemeManager.key_backgrDarkColor))

        // Terms are fetched on every click. On success the URL is opened through ACTION_VIEW, and
        // a null URL does nothing. On error an alert is shown.
        requireView().findViewById<ButtonColors>(R.id.orderTermsButton).setOnClickListener() {
            RequestBasket().getOrderTerms(object: MyCallback<OrderTermsModel> {
                override fun onError(error: String) {
                    showErrorAlert(error)
                }

                override fun onResult(receivedObject: OrderTermsModel) {
                    receivedObject.url?.let {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                        startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * The value arrives as a string already formatted by the presenter. Only the currency is
     * appended here.
     */
    @SuppressLint("SetTextI18n")
    override fun updateOrderValue(value: String) {
        // The delivery label is refreshed before the total, so both reflect the presenter's
        // current delivery price.
        checkDeliveryPrice()

        requireView().findViewById<TextViewColors>(R.id.calculatedOrderPrice)?.text =
            "$value ${ConfigManager.shared.CURRENCY_TYPE}"
    }

    override fun loadData() {
        super.loadData()
        // Back navigation goes through the presenter rather than popping the page directly.
        requireView().findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener {
            _mvpPresenter.clickOnBack()
        }
    }

    /**
     * The presenter toggles this button after validating the payment type and bonus choice.
     */
    override fun setOkBtnEnabled() {
        requireView().findViewById<ButtonColors>(R.id.orderNextBtn)?.isEnabled = true
    }

    override fun setOkBtnDisabled() {
        requireView().findViewById<ButtonColors>(R.id.orderNextBtn)?.isEnabled = false
    }

    /**
     * Page creation is delegated to the page manager, which invokes the callback supplied by the
     * presenter.
     */
    override fun addBonusesWriteOffPage(seekBonus: Int, callback: MySimpleCallback) {
        _pageManager.addBonusesWriteOffPage(seekBonus, callback)
    }

    /**
     * The same progress appears in the floating bubble and the check label, and the bubble is then
     * moved under the thumb. For example, a thumb bounds.left of 120 gives the bubble a left
     * margin of 120.
     */
    override fun changeThumbProgress(progress: Int) {
        val layoutParams: RelativeLayout.LayoutParams?
        requireView().findViewById<TextView>(R.id.bonuses_amount)?.text = progress.toString()
        requireView().findViewById<TextViewColors>(R.id.check_bonuses_amount)?.text =
            progress.toString()
        // The cast assumes the bubble's parent is a RelativeLayout.
        layoutParams = requireView().findViewById<TextView>(R.id.bonuses_amount)?.layoutParams as RelativeLayout.LayoutParams
        // If the thumb or its bounds are null, the text still updates but the bubble stays where
        // it is.
        requireView().findViewById<SeekBarColors>(R.id.bonuses_seek_bar)?.thumb?.bounds?.let {
            layoutParams.setMargins(it.left, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.bonuses_amount)?.layoutParams = layoutParams
        }
    }

    /**
     * The menu tab is opened, the stack is popped back to NavigatePagesView, and then the chat tab
     * is opened. This ordering leaves chat as the visible tab with the order flow removed.
     */
    private fun standardOrderAction() {
        _pageManager.run {
            openNavPSubPage(AppConst.KEY_NAV_BAR_MENU)

            onBackPressToPage(NavigatePagesView::class.java)

            openNavPSubPage(AppConst.KEY_NAV_BAR_CHAT)
        }
    }

    override fun cashPaymentAction() {
        standardOrderAction()
    }

    /**
     * The payment web view is pushed after the navigation reset, so it sits on top of the chat
     * tab.
     */
    override fun openCardPayment(urlPayment: String) {
        standardOrderAction()

        _pageManager.addWebViewPayment(urlPayment, null)
    }

    /**
     * Shared by updateOrderValue; it only rewrites the delivery label, not the totals.
     */
    private fun checkDeliveryPrice() {
        val delivery = _mvpPresenter.getDeliveryPrice()
        requireView().findViewById<TextViewColors>(R.id.delivery_price).text = App.instance.basketManager.getDeliveryStringForPrice(delivery)
    }
}

/*
 * Fragment for the delivery screen; it builds its presenter with its child fragment manager, so
 * the courier and pickup pages live inside it. The type switch and the next button forward to the
 * presenter. The presenter calls back here for the child pages, their container and addOrderPage,
 * which expands the basket into per-unit product ids, asks for the bonus count and only then opens
 * the order page. Child pages enable or disable the next button through ListenerForChildFr.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.BonusesCount
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOS
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOSListener
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView

import java.util.Date

class DeliveryView :
    BaseFragmAndView<DeliveryModel, DeliveryView, DeliveryPresenter>(),
    DeliveryContract.TView, DeliveryContract.TView.ListenerForChildFr {
    private val _loginManager = App.instance.loginManager

    override fun getPickupFragm(): Fragment {
        return _pageManager.getDeliveryPickupFragm()
    }

    override fun getCourierPage(): Fragment {
        return _pageManager.getDeliveryCourierFragm()
    }

    /**
     * Returns null when the layout lacks delivery_depend_part, and then setDeliveryType switches
     * nothing; requireView throws if it is called before the view exists.
     */
    override fun getFragmContainerId(): Int? {
        return requireView().findViewById<FrameLayout>(R.id.delivery_depend_part)?.id
    }

    override fun addOrderPage(deliveryType: String, address: String, comment:String, date: Date) {
        val basketManager = App.instance.basketManager

        // Each unit gets its own entry: a product with count 3 adds its id three times, and a
        // count of 0 adds none because 1..0 is empty. Sub-products are appended after the main
        // products.
        val productIdsPerUnit = ArrayList<String>()
        basketManager.getProductList().forEach {
            for (i in 1..it.count) {
                productIdsPerUnit.add(it.product.id)
            }
        }

        basketManager.getSubProductList().forEach {
            for (i in 1..it.count) {
                productIdsPerUnit.add(it.product.id)
            }
        }

        // The order page opens only after the bonus count comes back; on error it does not open
        // and the error is shown.
        BonusesRequest().getBonusesCountForProducts(productIdsPerUnit, object: MyCallback<BonusesCount> {

            override fun onResult(receivedObject: BonusesCount) {
                _pageManager.addOrderPage(receivedObject.totalBonusesToSpend, deliveryType, address,comment,date, App.instance.getIsInternetConnected(), getResources())
            }

            override fun onError(error: String) {
                showErrorAlert(error)
            }
        })
    }

    override fun firstInit(arguments: Bundle?) {
        // Attaching the view gives the presenter its mvpView; without it, setDeliveryType and the
        // login callbacks do nothing.
        _mvpPresenter = DeliveryPresenter(DeliveryModel(_loginManager), childFragmentManager)
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        super.lightInitViews()

        val courierTitle = getString(R.string.delivery_courier)
        val pickupTitle = getString(R.string.delivery_pickup)

        // The titles go courier first, matching COURIER's ordinal 0 and PICKUP's ordinal 1, which
        // setDeliveryType compares against; the keyboard is hidden before the page is swapped.
        requireView().findViewById<SwitchBtnLikeIOS>(R.id.switchBtnLikeIOS)?.setupWithListener(object :
            SwitchBtnLikeIOSListener {
            override fun onSelectedIndexChanged(selectedIndex: Int) {
                Utils.hideKeyboard(activity, true)
                _mvpPresenter.setDeliveryType(selectedIndex)
            }
        }, courierTitle, pickupTitle)

        requireView().findViewById<ButtonColors>(R.id.deliveryNextBtn)?.setOnClickListener( View.OnClickListener {
            Utils.hideKeyboard(getActivity(), true)
            _mvpPresenter.nextBtnWasClicked()
        })

        // Hides the keyboard when these containers take or lose focus; on losing it the focus is
        // cleared too.
        requireView().findViewById<LinearLayout>(R.id.backgroundLinearLayout)?.setOnFocusChangeListener({  v,  hasFocus ->
            Utils.hideKeyboard(activity, !hasFocus)
        })

        requireView().findViewById<LinearLayout>(R.id.bottomBarContainer)?.setOnFocusChangeListener({  v,  hasFocus ->
            Utils.hideKeyboard(activity, !hasFocus)
        })

        // Outside the product configuration, the payment label text is replaced and the switch is
        // hidden, so the user stays on the pickup page chosen by the presenter's default.
        if (!ConfigManager.shared.appIsProduct) {
            requireView().findViewById<TextViewColors>(R.id.payment_text).setText("Предварительная запись")

            requireView().findViewById<SwitchBtnLikeIOS>(R.id.switchBtnLikeIOS).visibility = View.GONE
        }
    }

    override fun loadData() {
        super.loadData()

        // The back arrow is wired in loadData and sends the click to the presenter's clickOnBack.
        requireView().findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener( View.OnClickListener {
            _mvpPresenter.clickOnBack()
        })
    }

    /**
     * The presenter calls this after login only when skipConfirmationPage is set; it refreshes the
     * navigation page.
     */
    override fun onUserLogin() {
        _pageManager.updateNavPage()
    }

    /** Listener for child FR interface
     */
    override fun setOkBtnDisabled() {
        // Both listener methods look up deliveryNextBtn on each call and do nothing if it is
        // missing.
        requireView().findViewById<ButtonColors>(R.id.deliveryNextBtn)?.isEnabled = false
    }
    override fun setOkBtnEnabled() {
        requireView().findViewById<ButtonColors>(R.id.deliveryNextBtn)?.isEnabled = true
    }
}

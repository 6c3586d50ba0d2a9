/*
 * Drives the delivery screen by swapping a courier or pickup child fragment into the view's
 * container and remembering that child. On the next button it checks phone and name, logs in or
 * auto-registers the user, then hands the child's fields to the view to open the order page. Every
 * step goes through mvpView and is skipped while it is null, so the view must be attached before
 * any of this runs.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryContract

class DeliveryPresenter (model: DeliveryModel, private val _fragmentManager: FragmentManager) : BasePresenter<DeliveryView, DeliveryModel>(model),
    DeliveryContract.TPresenter<DeliveryView> {
    private val _loginManager = App.instance.loginManager
    private var _deliveryChildInterface: BaseDeliveryContract.DeliveryBaseView? = null

    /**
     * Courier is the default when ConfigManager marks the app as product, and pickup otherwise; in
     * the latter case the view hides the switch, so this choice stands.
     */
    private fun firstInitDeliveryType() {
        val defaultSelectedType: DeliveryType
        if (ConfigManager.shared.appIsProduct) {
            defaultSelectedType = DeliveryType.COURIER
        } else {
            defaultSelectedType = DeliveryType.PICKUP
        }

        setDeliveryType(defaultSelectedType.ordinal)
    }
    private fun tryOpenOrderPage() {
        mvpView?.addOrderPage(_deliveryChildInterface!!.deliveryType, _deliveryChildInterface!!.addressField, _deliveryChildInterface!!.commentField, _deliveryChildInterface!!.datePickerDate)
    }

    override fun lightInitViews() {
        super.lightInitViews()

        firstInitDeliveryType()
    }
    /**
     * Does nothing when no child page is set or when phone or name fails isTrimmedNotEmpty; an
     * error from checkLoginAndAutoReg goes to showErrorAlert and the order page does not open.
     */
    override fun nextBtnWasClicked() {
        if (_deliveryChildInterface != null) {
            val phone = _deliveryChildInterface!!.phoneField
            val name = _deliveryChildInterface!!.nameField
            if (phone.isTrimmedNotEmpty() && name.isTrimmedNotEmpty()) {
                _loginManager.checkLoginAndAutoReg(phone, name, object : MyCallback<Boolean> {
                    override fun onError(error: String) {
                        mvpView?.showErrorAlert(error)
                    }

                    override fun onResult(receivedObject: Boolean) {
                        // The skipConfirmationPage flag decides whether the view is told about
                        // the login; the order page opens either way.
                        if (ConfigManager.shared.skipConfirmationPage) {
                            mvpView?.onUserLogin()
                        }
                        // Writes the entered name back into the child page before its fields are
                        // read for the order page.
                        _deliveryChildInterface!!.setNameText(name)
                        tryOpenOrderPage()
                    }
                }
                )
            }
        }
    }

    /**
     * Index 0, which is COURIER's ordinal, picks the courier page, and any other index picks the
     * pickup page. Only a fragment implementing DeliveryBaseView gets the view as its button
     * listener and becomes the child that nextBtnWasClicked reads. The replace call drops whatever
     * the container held before.
     */
    override fun setDeliveryType(selectedIndex: Int) {
        mvpView?.let {
                mvpView ->
            val containerId = mvpView.getFragmContainerId()
            if (containerId != null) {

                val fragment : Fragment
                if (selectedIndex == DeliveryType.COURIER.ordinal) {
                    fragment = mvpView.getCourierPage()
                } else {
                    fragment = mvpView.getPickupFragm()
                }

                if (fragment is BaseDeliveryContract.DeliveryBaseView) {
                    fragment.setListener(mvpView)
                    _deliveryChildInterface = fragment
                }

                val fragmentTransaction = _fragmentManager.beginTransaction()
                fragmentTransaction.replace(containerId, fragment)
                fragmentTransaction.commit()
            }
        }
    }
}

/*
 * Hosts the courier delivery screen around one address spinner. firstInit builds the model from
 * app-wide managers and attaches the presenter. The spinner is filled through setAddressesActive,
 * and its selections go to the presenter. As an Observer, the view receives address-database
 * notifications and passes them to the presenter.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.ORDER_DELIVERY_TYPE_COURIER
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryView

import java.util.Observable
import java.util.Observer

class DeliveryCourierView : BaseDeliveryView<DeliveryCourierModel,
        DeliveryCourierView, DeliveryCourierPresenter>(),
    DeliveryCourierContract.TView, Observer {

    /* **********************************
    *        class life
    **********************************
     * */

    override fun firstInit(arguments: Bundle?) {
        val app = App.instance
        val model = DeliveryCourierModel(
            app.prefManager, app.profileManager,
            app.loginManager, app.dbAddressesManager
        )
        // Must be set before lightInitViews, because the spinner listener and update both call it.
        _mvpPresenter = DeliveryCourierPresenter(model)
        _mvpPresenter.attachView(this)
    }


    override fun lightInitViews() {
        super.lightInitViews()
        // Picks, including the automatic first selection, go to the presenter through
        // spinnerListener.
        requireView().findViewById<AppCompatSpinner>(R.id.deliveryAddressSpinner)?.
            onItemSelectedListener = spinnerListener
        requireView().findViewById<AppCompatSpinner>(R.id.deliveryAddressSpinner)?.
            background?.setNewColor(ThemeManager.getColor(ThemeManager.key_buttonsColor))
        // Hides the keyboard when the fragment's view loses focus and shows it when the view gains
        // focus.
        view?.setOnFocusChangeListener { _, focused ->
            Utils.hideKeyboard(activity, !focused)
        }
    }

    override fun loadData() {
        super.loadData()
        // Gives the spinner's drop-down the theme background color.
        val colorDrawable = ColorDrawable(ThemeManager.getColor(ThemeManager.key_backgrColor))
        requireView().findViewById<AppCompatSpinner>(R.id.deliveryAddressSpinner)?.
            setPopupBackgroundDrawable(colorDrawable)
    }


    /* **********************************
    *        help functions
    **********************************
    * */

    override val deliveryType: String get() {
        return ORDER_DELIVERY_TYPE_COURIER
    }

    override fun setAddressesActive(addresses: MutableList<RealmAddress>) {
        // the list always ends with an "add address" button entry
        if (addresses.isEmpty() || addresses.last().btnDescription.isEmpty()) {
            val addressButton = RealmAddress()
            addressButton.btnDescription = getString(R.string.delivery_add_address_title)
            addresses.add(addressButton)
        }
        // Only possible when there are no saved addresses. Then [button] becomes [blank, button],
        // so the preselected first item is not the button, which would open the add screen.
        if (addresses.size == 1) {
            addresses.add(0, RealmAddress())
        }
        context?.let {
            // view_spinner shows the closed spinner and view_spinner_item each drop-down row.
            // Items are shown using their toString text.
            val adapter = ArrayAdapter(it, R.layout.view_spinner, addresses)
            adapter.setDropDownViewResource(R.layout.view_spinner_item)
            requireView().findViewById<AppCompatSpinner>(R.id.deliveryAddressSpinner)
                ?.adapter = adapter
        }
    }

    override val addressField: String get() {
        return activeAddress.toString()
    }

    override val activeAddress: RealmAddress?
        get() {
            // Returns null when nothing is selected or the selected item is not a RealmAddress.
            return requireView().findViewById<AppCompatSpinner>(R.id.deliveryAddressSpinner)?.selectedItem
                ?.run {
                    if (this is RealmAddress) {
                        this
                    } else null
                }
        }


    /* **********************************
        *        listeners
        **********************************
    * */

    private val spinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {
            showToast("Адрес не выбран")
        }

        override fun onItemSelected(
            parent: AdapterView<*>, view: View,
            position: Int, id: Long
        ) {
            // The presenter either validates the chosen address or, for the button entry, opens
            // the add-address screen.
            Utils.hideKeyboard(activity, true)
            (parent.adapter.getItem(position) as? RealmAddress)?.
                let { _mvpPresenter.checkAddressAndAction(it) }
        }

    }

    override fun update(o: Observable?, arg: Any?) {
        // Called by the address database manager, because the presenter registered this view as
        // its observer.
        _mvpPresenter.wasUpdateObserver(o, arg)
    }

}

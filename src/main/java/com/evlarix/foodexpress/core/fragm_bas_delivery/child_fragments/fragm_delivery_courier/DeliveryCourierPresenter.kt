/*
 * Drives the courier address selection. On init it registers the view as an address observer and
 * loads the list into the spinner. Each spinner pick comes through checkAddressAndAction, which
 * either opens the add-address screen or validates the address and stores it. Validation sets
 * _isAddressValid, which gates the request button. Change notifications are reloaded on the main
 * dispatcher.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier

import android.os.Parcel

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryPresenter

import java.util.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeliveryCourierPresenter(model: DeliveryCourierContract.TModel)
    : BaseDeliveryPresenter<DeliveryCourierView, DeliveryCourierContract.TModel>(model),
    DeliveryCourierContract.TPresenter<DeliveryCourierView> {

    /* **********************************
    *        values
    **********************************
    * */

    private var _isAddressValid = false
    /**
     * Used to open the add-address screen.
     */
    private val _pageManager = App.instance.pageManager
    /**
     * Only its observer update key is used here, to recognise address notifications.
     */
    private val _addressManager = App.instance.dbAddressesManager
    /**
     * A copy of the model's list; the view appends display-only entries to it.
     */
    private var _addressesList = mutableListOf<RealmAddress>()
    /**
     * Starts as a blank address, so the first real pick is never treated as a repeat.
     */
    private var _lastCheckedAddress: RealmAddress = RealmAddress()


    /* **********************************
    *        overrideValues
    **********************************
     * */

    override val datePickerTitle: String
        get() {
            return "Когда доставить?"
        }

    override fun getIsRequestAvailable(): Boolean {
        // A request needs a valid address on top of whatever the base presenter checks.
        return _isAddressValid && super.getIsRequestAvailable()
    }


    /* **********************************
    *        class life
    **********************************
     * */

    override fun lightInitViews() {
        super.lightInitViews()
        // The view implements Observer, so database changes reach update, then wasUpdateObserver,
        // then getAddressData; destroy removes it again.
        mvpView?.let { mvpModel.addAddressChangeListener(it) }
        getAddressData()
    }

    internal fun getAddressData() {
        // toMutableList copies, so entries the view appends do not touch the model's list.
        _addressesList = mvpModel.addresses.toMutableList()
        mvpView?.setAddressesActive(_addressesList)
        if (_addressesList.isEmpty()) {
            // With no addresses, validation is rerun on a blank address so the request flags are
            // recomputed.
            checkField(RealmAddress())
        }
    }


    /* **********************************
        *        listeners
        **********************************
    * */

    override fun addAddressWasClicked() {
        _pageManager.addAddressDetailView(null, object : MySimpleCallback {
            override fun justCall() {
                // When the add screen reports back with the button entry still selected, the list
                // is rebound to the spinner.
                mvpView?.activeAddress?.let {
                    if (it.position < 0 && it.btnDescription.isNotEmpty()) {
                        this@DeliveryCourierPresenter.mvpView?.setAddressesActive(_addressesList)
                    }
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // A callback can't be parcelled, so nothing is written.
            }

            override fun describeContents(): Int {
                return 0
            }
        })
    }

    override fun checkAddressAndAction(address: RealmAddress) {
        // a negative position with a button caption is the "add address" entry
        if (address.position < 0 && address.btnDescription.isNotEmpty()) {
            addAddressWasClicked()
            checkField(address)
        } else {
            // Compared before checkField runs, so a repeated pick is still validated but not
            // stored a second time.
            val isAlreadySame = _lastCheckedAddress == address
            checkField(address)
            if (isAlreadySame) return
            if (_isAddressValid) {
                // Only valid addresses reach the database, and the resulting notification reloads
                // the list.
                mvpModel.addAddress(address)
            }
        }
        _lastCheckedAddress = address
    }

    override fun checkField(address: RealmAddress) {
        // For example, the button entry has a negative position and fails, whatever its text. A
        // non-negative address with only whitespace in toString also fails.
        _isAddressValid = address.position >= 0 && address.toString().isTrimmedNotEmpty()
        checkAllFlags()
    }

    override fun destroy() {
        super.destroy()
        // Stops the view receiving address notifications once the screen is gone.
        mvpView?.let { mvpModel.removeAddressListener(it) }
    }

    override fun wasUpdateObserver(o: Observable?, arg: Any?) {
        // Posted to the main dispatcher because getAddressData updates the view.
        GlobalScope.launch(Dispatchers.Main) {
            val updateKey = arg?.isObserverArgsIsAvailable()?.first
            val addressCode = _addressManager.getObserverUpdateKey()
            // Keys other than the address manager's key are ignored, and a null arg gives a null
            // key.
            when (updateKey) {
                addressCode -> getAddressData()
            }
        }
    }

}

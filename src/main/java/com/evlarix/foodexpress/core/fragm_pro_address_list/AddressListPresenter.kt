/*
 * Loads addresses from the model into the view and registers the view as an address change
 * observer, removing it on destroy. On each notification it refreshes the view when the
 * notification's key matches the address manager's update key.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list

import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import java.util.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddressListPresenter(model: AddressListModel) : BasePresenter<AddressListView, AddressListModel>(model), AddressListContract.TPresenter<AddressListView>{

    private val _addressManager = App.instance.dbAddressesManager

    override fun destroy() {
        super.destroy()
        mvpView?.let { mvpModel.removeAddressListener(it) }
    }

    override fun getAddressData() {
        mvpView?.setNewAddresses(mvpModel.getAddresses())
    }

    override fun lightInitViews() {
        super.lightInitViews()
        mvpView?.let { mvpModel.addAddressChangeListener(it) }
    }

    override fun wasUpdateObserver(o: Observable?, arg: Any?) {
        // Runs the check and any view update on the main dispatcher, whichever thread delivered
        // the notification.
        GlobalScope.launch(Dispatchers.Main) {
            // Takes the first component of the checked arguments; a null argument or a null check
            // result ends the coroutine without refreshing.
            val(updateKey ) = arg?.isObserverArgsIsAvailable() ?: return@launch
            if(updateKey == _addressManager.getObserverUpdateKey()){
                getAddressData()
            }
        }
    }
}

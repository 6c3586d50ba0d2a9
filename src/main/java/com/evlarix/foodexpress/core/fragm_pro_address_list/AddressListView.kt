/*
 * Screen that shows saved addresses in a vertical list, with an empty-state label, an add button
 * and a back button. On first init it builds its own model and presenter, and it asks for data
 * once the adapter exists. It is also the Observer the presenter registers, and it forwards each
 * notification back to the presenter.
 */
package com.evlarix.foodexpress.core.fragm_pro_address_list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_pro_address_list.adapter.AddressesAdapter
import java.util.Observable
import java.util.Observer

class AddressListView : BaseFragmAndView<AddressListModel, AddressListView, AddressListPresenter>(), AddressListContract.TView, Observer{

    private lateinit var _addressesAdapter: AddressesAdapter

    /**
     * Shared by every row; hands the tapped address to the page manager to open its detail view.
     */
    private val _addressClickListener = object : RecyclerVClickListener<RealmAddress>{
        override fun onClick(view: View, position: Int, returnObject: RealmAddress) {
            _pageManager.addAddressDetailView(returnObject)
        }
    }

    private fun configureAdapter(){
        _addressesAdapter = AddressesAdapter(arrayListOf(), _addressClickListener)
        view!!.findViewById<RecyclerView>(R.id.addresses_recycler).adapter = _addressesAdapter
        val manager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.addresses_recycler).layoutManager = manager
    }

    //MARK: - SuperClass Function
    override fun firstInit(arguments: Bundle?) {
        val model = AddressListModel(App.instance.dbAddressesManager)
        _mvpPresenter = AddressListPresenter(model)
        _mvpPresenter.attachView(this)
    }

    /**
     * The adapter must exist before getAddressData, because setNewAddresses writes to the lateinit
     * adapter and would throw if it were unset.
     */
    override fun lightInitViews() {
        configureAdapter()
        _mvpPresenter.getAddressData()
    }

    override fun loadData() {
        super.loadData()
        // Opens the detail page with no address, unlike a row tap, which passes the tapped one.
        view!!.findViewById<ButtonColors>(R.id.add_new_address)?.setOnClickListener { _pageManager.addAddressDetailView() }
        view!!.findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener {
            _mvpPresenter.clickOnBack()
        }
    }

    override fun setNewAddresses(addresses: List<RealmAddress>){
        // An empty list shows the no-addresses label and a non-empty one hides it.
        view!!.findViewById<TextView>(R.id.no_addresses_Text_view).visibility = if(addresses.isEmpty()) View.VISIBLE else View.GONE
        _addressesAdapter.setData(addresses)
        // Redraws every row, because setData on the adapter replaces the list without notifying.
        _addressesAdapter.notifyDataSetChanged()
    }

    //MARK: - Observer
    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.wasUpdateObserver(o, arg)
    }
}

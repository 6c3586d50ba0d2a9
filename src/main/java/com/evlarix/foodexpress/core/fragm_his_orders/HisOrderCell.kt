/*
 * Fragment that lists past orders. firstInit creates the model and presenter and attaches itself,
 * which starts the order request in the presenter. lightInitViews sets up the recycler with a
 * HisOrdersAdapter, a linear layout and item spacing. When results arrive, showOrdersHistory hands
 * them to that adapter, so the adapter must be in place by then.
 */
package com.evlarix.foodexpress.core.fragm_his_orders

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.ListItemsOffsetDecoration
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_his_orders.recycler.HisOrdersAdapter

class HisOrderCell() : BaseFragmAndView<HisOrderModel, HisOrderCell, HisOrderPresenter>(), HisOrdersContract.TView {

    lateinit var hisOrderAdapter: HisOrdersAdapter

    private fun configureAdapter() {
        hisOrderAdapter= HisOrdersAdapter()
        val linearLayoutManager = LinearLayoutManager(this.requireContext())
        // Item spacing comes from the WheelMargins dimension, truncated to whole pixels.
        val spaceDecoration = resources.getDimension(R.dimen.WheelMargins).toInt()
        val itemDecoration = ListItemsOffsetDecoration(spaceDecoration)

        this.requireView().findViewById<RecyclerView>(R.id.recycerHisOrders).adapter = hisOrderAdapter
        this.requireView().findViewById<RecyclerView>(R.id.recycerHisOrders).layoutManager = linearLayoutManager
        this.requireView().findViewById<RecyclerView>(R.id.recycerHisOrders).addItemDecoration(itemDecoration)
    }


    /**
     * Attaching starts the history request, so results can come back only after this call.
     */
    override fun firstInit(arguments: Bundle?) {
        val model = HisOrderModel()
        _mvpPresenter = HisOrderPresenter(model)
         _mvpPresenter.attachView(this)
    }

    /**
     * Throws instead of returning null when the fragment has no view, because requireView is used.
     */
    fun getRecycler()  : RecyclerView? {
        return this.requireView().findViewById(R.id.recycerHisOrders)
    }

    override fun lightInitViews() {
        configureAdapter()
    }

    /**
     * Passes the list to the adapter set in configureAdapter; the cast fails if that adapter was
     * replaced. Nothing is shown when the view is already gone.
     */
    override fun showOrdersHistory(orders:List<HistOrder>) {
        this.view?.findViewById<RecyclerView>(R.id.recycerHisOrders)?.run{
            (this@HisOrderCell.requireView().findViewById<RecyclerView>(R.id.recycerHisOrders).adapter as HisOrdersAdapter).setUpOrders(orders)
        }
    }

}

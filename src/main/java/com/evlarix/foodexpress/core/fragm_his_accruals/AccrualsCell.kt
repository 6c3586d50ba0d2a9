/*
 * Shows the bonus history as a list grouped by day. On first init it creates its presenter, which
 * starts fetching bonuses as soon as the view is attached and passes the grouped result back
 * through showBonusHistory. lightInitViews sets up the recycler with the adapter, a linear layout
 * and an offset decoration.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.ListItemsOffsetDecoration
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_his_accruals.recycler.AccrualsAdapter

class AccrualsCell : BaseFragmAndView<AccrualsModel, AccrualsCell, AccrualsPresenter>(),
    AccrualsContract.TView {
    private lateinit var accrualsAdapter: AccrualsAdapter

    override fun firstInit(arguments: Bundle?) {
        val model = AccrualsModel()
        _mvpPresenter = AccrualsPresenter(model)
        // Attaching starts the bonus request in AccrualsPresenter.attachView.
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        configureAdapter()
    }

    private fun configureAdapter() {
        accrualsAdapter = AccrualsAdapter()
        val layoutManager = LinearLayoutManager(requireContext())
        val itemDecorator =
            ListItemsOffsetDecoration(resources.getDimension(R.dimen.WheelMargins).toInt())
        recycler.adapter = accrualsAdapter
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(itemDecorator)
    }

    override fun showBonusHistory(bonuses: List<List<MappedBonus>>) {
        // The request may return after the view is gone; recycler would throw then.
        if (view != null) {
            (recycler.adapter as AccrualsAdapter).setUpBonuses(bonuses)
        }
    }

    /**
     * The view is looked up by id on every access rather than cached, and requireView throws when
     * the fragment has no view.
     */
    val recycler: RecyclerView
        get() = requireView().findViewById(R.id.recyclerHistoryAccruals)
}

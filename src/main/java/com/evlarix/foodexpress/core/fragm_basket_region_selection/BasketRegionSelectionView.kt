/*
 * A fragment that lists delivery regions and hands the chosen one back to whoever opened it.
 * firstInit creates the presenter and attaches this view, and the presenter's light init then
 * calls configureAdapter. A row tap calls the stored callback first and then the presenter's
 * clickOnBack. setupWithCallback must run before any row is tapped. lightInitViews shows a
 * placeholder when there are no regions.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_basket_region_selection.region_selection_adapter.RegionSelectionAdapter

class BasketRegionSelectionView : BaseFragmAndView<BasketRegionSelectionModel,
        BasketRegionSelectionView,
        BasketRegionSelectionPresenter>(), BasketRegionSelectionContract.TView {

    //Properties:-----------------------------------------------------------------------------------
    private lateinit var _regionSelectionAdapter: RegionSelectionAdapter
    /**
     * Set only by setupWithCallback; a row tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var regionSelectionCallback: ((DeliveryRegion)->Unit)

    //Actions:--------------------------------------------------------------------------------------
    override fun configureAdapter() {

        // A new adapter is built on every call. The receiver gets the region before clickOnBack
        // runs.
        _regionSelectionAdapter = RegionSelectionAdapter {

            regionSelectionCallback(it)
            _mvpPresenter.clickOnBack()
        }

        requireView().findViewById<RecyclerView?>(R.id.regionsRecyclerView)?.apply {
            adapter = _regionSelectionAdapter
        }

        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.regionsRecyclerView)?.apply { layoutManager = manager }

        requireView().findViewById<ArrowBackTV?>(R.id.chatBtnBack)?.apply {

            setOnClickListener {

                _mvpPresenter.clickOnBack()
            }
        }
    }



    //BaseFragmAndView:-----------------------------------------------------------------------------
    override fun firstInit(arguments: Bundle?) {

        //Creating presenter:-------------------------------------------------------------------
        _mvpPresenter = BasketRegionSelectionPresenter(BasketRegionSelectionModel(), _pageManager)
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {

        // The placeholder is visible only when deliveryRegions is empty. For example, size 0 gives
        // VISIBLE, while size 3 gives INVISIBLE, which still keeps its space.
        requireView().findViewById<FrameLayout>(R.id.placeholderFrameLayout).visibility =
            if(DeliveryRegion.deliveryRegions.size == 0) View.VISIBLE else View.INVISIBLE
    }



    //Properties listener:--------------------------------------------------------------------------
    fun setupWithCallback(regionSelectionCallback: (DeliveryRegion)->Unit) {

        // The last call wins, and each later row tap uses this callback.
        this.regionSelectionCallback = regionSelectionCallback
    }
}

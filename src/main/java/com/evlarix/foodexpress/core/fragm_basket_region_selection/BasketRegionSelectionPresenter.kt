/*
 * After the base light init runs, the presenter asks the attached view to build its region
 * adapter.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection

import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class BasketRegionSelectionPresenter(
    model: BasketRegionSelectionModel,
    private val _pageManager: PageManager
) : BasePresenter<BasketRegionSelectionView, BasketRegionSelectionModel>(model),
    BasketRegionSelectionContract.TPresenter<BasketRegionSelectionView> {

    override fun lightInitViews() {
        super.lightInitViews()

        // When no view is attached, getMvpView() returns null and adapter setup is skipped.
        getMvpView()?.configureAdapter()
    }
}

/*
 * Fragment for the menu screen. On first init it builds its presenter and model, then on light
 * view init it sets up a promotions carousel and places the presenter's menu view into the menu
 * container. Promotions load only when the app config enables actions; otherwise, or when none
 * arrive, the promotions block's height is set to zero. Snapping to a promotion opens its detail
 * page, and pause and resume are forwarded to the presenter.
 */
package com.evlarix.foodexpress.core.fragm_menu

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.api.menu.PromotionsModel
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.customViews.base.layoutsColors.LinearLayoutBarColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollInterface
import com.evlarix.foodexpress.core.fragm_menu.infinite_adapter_promotions.PromotionsInfinityScrollManager

class MenuView : BaseFragmAndView<MenuModel, MenuView, MenuPresenter>(), MenuContract.TView {

    // Fields

    private lateinit var _infinityScrollManager: PromotionsInfinityScrollManager

    // Listener

    private val _selectListener = object: InfinityScrollInterface.OnSelectPositionListener<Promotion> {

        override fun onSnapPositionChange(element: Promotion) {
            _pageManager.addDetailPromotionViewPage(element)
        }
    }

    // Private

    private fun configureScrollManager(promotions: PromotionsModel?) {
        if (promotions != null && promotions.promos != null && promotions.promos.isNotEmpty()) {
            val promotionsList: MutableList<Promotion> = mutableListOf()
            // Keeps only promotions whose status is "accepted" and that are active, in the map's
            // value order. For example, three promos with one pending, one accepted but inactive,
            // and one accepted and active give a one-element list.
            promotions.promos.values.toList().forEach { promotion ->
                if (promotion.status == "accepted" && promotion.active) promotionsList.add(promotion)
            }
            _infinityScrollManager.configureAdapter(promotionsList)
        } else {
            // Collapse the promotions block
            val params = AppBarLayout.LayoutParams (
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            )
            requireView().findViewById<LinearLayoutBarColors>(R.id.menuPromotionsBaseLayout).layoutParams = params
        }
    }

    private fun initBottomPager() {
        val pagerContainer = requireView().findViewById<FrameLayout>(R.id.menuContainer)
        if (pagerContainer != null) {
            // Clearing first keeps repeated initialization from stacking several menu views in the
            // container.
            pagerContainer.removeAllViews()
            pagerContainer.addView(_mvpPresenter.getMenuView())
        }
    }

    private fun loadPromotions() {

        // With actions off, no request is made and the block is collapsed the same way as for an
        // empty result.
        if (!ConfigManager.shared.appHasActions) {
            val params = AppBarLayout.LayoutParams (
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            )
            requireView().findViewById<LinearLayoutBarColors>(R.id.menuPromotionsBaseLayout).layoutParams = params
            return
        }

        _mvpPresenter.loadPromotions(object : MyCallback<PromotionsModel> {
            override fun onResult(receivedObject: PromotionsModel) {
                configureScrollManager(receivedObject)
            }

            override fun onError(error: String) {
                showErrorAlert(error)
            }
        })
    }

    // Constructor

    override fun firstInit(arguments: Bundle?) {
        val categoriesUiType: Int = App.instance.constructorManager.categoriesUiType
        // activity!! throws if the fragment is not attached; the model carries the child fragment
        // manager to the presenter.
        _mvpPresenter = MenuPresenter(MenuModel(activity!!, childFragmentManager, categoriesUiType), _pageManager)
        // Attaching here lets the presenter choose its menu constructor before lightInitViews asks
        // for the menu view.
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        val recView: RecyclerView = requireView().findViewById(R.id.promotions_recycler)
        // The scroll manager must exist before loadPromotions, since the result callback
        // configures it.
        _infinityScrollManager = PromotionsInfinityScrollManager(activity!!, recView, _selectListener, requireView().findViewById<CirclePagerController>(R.id.circleController))
        loadPromotions()
        initBottomPager()
    }

    override fun onPause() {
        super.onPause()
        _mvpPresenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        _mvpPresenter.onResume()
    }

}

/*
 * Fragment that shows bonus hints. firstInit wires a presenter with an empty model, and
 * lightInitViews reads the configured list of title-description entries. It appends one
 * HisHintView per entry to the hint layout inside the scroll view, and nothing is shown when the
 * configured list is null.
 */
package com.evlarix.foodexpress.core.fragm_his_hint

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.ListItemsOffsetDecoration
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_his_hint.his_hint_view.HisHintView
import com.evlarix.foodexpress.core.fragm_his_orders.recycler.HisOrdersAdapter

class HisHintCell() : BaseFragmAndView<HisHintModel, HisHintCell, HisHintPresenter>(), HisHintContract.TView {

    lateinit var hisOrderAdapter: HisOrdersAdapter

    /**
     * Needs the fragment's view and context to exist, because requireView and context!! throw
     * otherwise. Views are appended without clearing, so each call adds another full set.
     */
    private fun configureAdapter() {

        hisOrderAdapter= HisOrdersAdapter()
        val linearLayoutManager = LinearLayoutManager(this.requireContext())

        val spaceDecoration = resources.getDimension(R.dimen.WheelMargins).toInt()
        val itemDecoration = ListItemsOffsetDecoration(spaceDecoration)
        val bonusDescription = ConfigManager.shared.appBonusDescriptionList
        // Each entry maps a hint title to its description
        bonusDescription?.let {
            for(item in bonusDescription) {
                val hisHintView = HisHintView(context!!)
                // Only the first key and value of each map are used, and an empty map makes
                // first() throw.
                hisHintView.setupWithTitleAndDescribtion(item.keys.first(),item.values.first())
                val hintLinearLayout = this.requireView().findViewById<LinearLayout>(R.id.hintLinearLayout)
                hintLinearLayout.addView(hisHintView)
            }
        }

    }

    override fun firstInit(arguments: Bundle?) {
        val model = HisHintModel()
        _mvpPresenter = HisHintPresenter(model)
        _mvpPresenter.attachView(this)
    }

    fun getScrollView(): ScrollView {
        return requireView().findViewById(R.id.hintScrollView)
    }

    override fun lightInitViews() {
        configureAdapter()
    }

}

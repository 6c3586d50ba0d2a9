/*
 * Pickup delivery fragment that offers the user's currently selected branch as the pickup address.
 * firstInit creates the model and presenter and attaches this view. lightInitViews then registers
 * the radio group listener and rebuilds the radio buttons. Each check stores the button text in
 * selectedAddress and forwards it to the presenter. addressField and deliveryType hand the chosen
 * text and the pickup type constant to the base view.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Branch
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.ORDER_DELIVERY_TYPE_PICKUP
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.customViews.base.RadioButtonColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base.BaseDeliveryView

class DeliveryPickupView: BaseDeliveryView
            <DeliveryPickupModel, DeliveryPickupView, DeliveryPickupPresenter>(),
                                                DeliveryPickupContract.TView {

    // Text of the last checked button; while it is null, addressField reports an empty string.
    var selectedAddress: String? = null

    // Walks from the last child to the first so that each removal does not shift the indices still
    // to be visited; children that are not RadioButtons stay in place.
    private fun clearRadioGroup(radioGroup: RadioGroup) {
        val count = radioGroup.childCount
        if (count > 0) {
            for (i in count - 1 downTo 0) {
                if (radioGroup.getChildAt(i) is RadioButton) {
                    radioGroup.removeViewAt(i)
                }
            }
        }
    }

    // Adds at most one button, and only when a branch list exists and a branch is selected;
    // updateColorState is called after the button joins the group.
    private fun setupAddressRadioGroup() {
        val curBranches = CurrentUser.shared.branches
        val curSelBranch: Branch?
        if (curBranches != null) {
            curSelBranch = CurrentUser.shared.getSelectedBranch()
            if (curSelBranch != null) {
                val branchButton = RadioButtonColors(context!!)
                branchButton.setTextSize(16.0F)
                branchButton.setText(curSelBranch.branchDescription)

                val addressRadioGroup = view!!.findViewById<RadioGroup>(R.id.deliveryPickupAddressGroup)
                addressRadioGroup.addView(branchButton)

                branchButton.updateColorState()

                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                // Converts a 4dp top margin to pixels and truncates the result, so a density of
                // 2.75 gives 11 px.
                val deltaMpx: Int = (4 * context!!.resources.displayMetrics.density).toInt()
                layoutParams.setMargins(0,deltaMpx,0,0)
                branchButton.layoutParams = layoutParams
            }
        }

        // Checking the sole child fires the listener registered earlier in lightInitViews, which
        // sets selectedAddress and validates it in the presenter without a tap.
        if (view!!.findViewById<RadioGroup>(R.id.deliveryPickupAddressGroup).childCount == 1) {
            view!!.findViewById<RadioGroup>(R.id.deliveryPickupAddressGroup)
                    .check(view!!.findViewById<RadioGroup>(R.id.deliveryPickupAddressGroup).children.first().id)
        }
    }

    override val deliveryType: String get() {
        return ORDER_DELIVERY_TYPE_PICKUP
    }

    override val addressField: String get() {
        return selectedAddress ?: ""
    }

    override fun firstInit(arguments: Bundle?) {
        val model = DeliveryPickupModel(
            App.instance.prefManager, App.instance.profileManager,App.instance.loginManager
        )
        this._mvpPresenter = DeliveryPickupPresenter(model)
        this._mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        view!!.findViewById<RadioGroup>(R.id.deliveryPickupAddressGroup)?.also {
            it.setOnCheckedChangeListener { group, checkedId ->
                val checkedButton = group.findViewById<RadioButton>(checkedId)
                selectedAddress = checkedButton.text.toString()
                _mvpPresenter.checkAddressField(checkedButton.text.toString())
            }
        }

        view?.also {
            it.setOnFocusChangeListener { v, hasFocus ->
                Utils.hideKeyboard(activity, !hasFocus)
            }
        }

        if (!ConfigManager.shared.appIsProduct) {
            view!!.findViewById<TextViewColors>(R.id.deliveryDataPickerTitle).text = "Желаемое время записи"
        }

        // Clearing first stops repeated lightInitViews calls from stacking duplicate branch
        // buttons. Setup runs after the listener is set, so its auto-check reaches the presenter.
        clearRadioGroup(view!!.findViewById(R.id.deliveryPickupAddressGroup))
        setupAddressRadioGroup()
    }
}

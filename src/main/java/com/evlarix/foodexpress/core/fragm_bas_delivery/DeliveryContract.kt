/*
 * Declares the delivery screen's MVP contract. The view supplies the courier and pickup child
 * fragments and their container, and opens the order page. The presenter reacts to the
 * delivery-type switch and to the next button.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery

import androidx.fragment.app.Fragment

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

import java.util.Date

interface DeliveryContract {
    interface TView : MvpView {
        fun getPickupFragm(): Fragment
        fun getCourierPage(): Fragment
        fun getFragmContainerId(): Int?
        fun addOrderPage(deliveryType: String, address: String, comment:String, date: Date)
        fun onUserLogin()

        /**
         * Implemented by the parent view so that child pages can turn its next button off and on.
         */
        interface ListenerForChildFr {
            fun setOkBtnDisabled()
            fun setOkBtnEnabled()
        }
    }

    interface TPresenter <V : TView> : MvpPresenter<V> {
        fun setDeliveryType(selectedIndex: Int)
        fun nextBtnWasClicked()
    }

    interface TModel : MvpModel {

    }
}

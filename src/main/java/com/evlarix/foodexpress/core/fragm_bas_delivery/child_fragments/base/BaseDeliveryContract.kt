/*
 * Declares the model, presenter and view roles for the delivery child screens. The model supplies
 * the name and phone through callbacks and reports login state. The presenter validates the name
 * and phone fields. The view displays text, exposes the current form values and also acts as the
 * parent screen's listener.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base

import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import com.evlarix.foodexpress.core.fragm_bas_delivery.DeliveryContract
import java.util.Date

interface BaseDeliveryContract {

    interface DeliveryBaseModel : MvpModel {

        fun getName(callback: MyCallback<String>)
        fun getPhoneNumber(callback: MyCallback<String>)

        fun isUserLogin(): Boolean

    }

    interface DeliveryBasePresenter<V : DeliveryBaseView> : MvpPresenter<V> {

        fun checkNameField(name: String)
        fun checkPhoneField(phone: String)

    }

    interface DeliveryBaseView : MvpView, DeliveryContract.TView.ListenerForChildFr {

        fun setListener(listener: DeliveryContract.TView.ListenerForChildFr)

        /**
         * Receives the user's name.
         */
        fun setNameText(name: String)
        fun setPhoneText(phone: String)
        fun setDatePickerText(title: String)

        val nameField: String
        val deliveryType: String
        val addressField: String
        val phoneField: String
        val datePickerDate: Date
        val commentField: String
        /**
         * A phone value that still contains this character is treated as incomplete by the
         * presenter. When it is null, phone checks leave the state unchanged.
         */
        val phonePlaceholder: Char?
    }

}

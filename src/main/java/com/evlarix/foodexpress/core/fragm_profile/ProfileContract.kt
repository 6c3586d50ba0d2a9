/*
 * Defines the three roles of the profile screen. The view receives field values and the
 * next-button state pushed to it by the presenter. The presenter takes user actions and field
 * checks from the view. The model lets the presenter attach address-change observers and read the
 * stored addresses.
 */
package com.evlarix.foodexpress.core.fragm_profile

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import java.util.Date
import java.util.Observable
import java.util.Observer

interface ProfileContract {
    interface TView : MvpView {
        fun setNameInET(name: String?)
        fun setPhoneInET(phone: String?)
        fun setEmailInET(email: String?)
        fun setBirthdateInET(birthdate: Date)
        fun setAddress(address: String?)
        fun setIsPushNotificationAllowedInET(isPushNotificationAllowedInET: Boolean)
        fun setNextBtnEnabled(isEnabled: Boolean)
        fun setPromoCodeActivated()
    }

    interface TPresenter<V: TView> : MvpPresenter<V> {
        fun logoutAction()
        fun checkEmailField(email: String)
        fun checkNameField(name: String)
        fun saveProfileAction(name: String, email: String, birthdate: Date?, isPushNotificationAllowed: Boolean)
        fun showError(text: String)
        fun clickAddress()
        fun deleteAction()

        /**
         * Takes the same arguments as java.util.Observer.update, so an observer's update can
         * forward its notification here unchanged.
         */
        fun wasUpdateObserver(observer: Observable?, args: Any?)
    }

    interface TModel : MvpModel {
        fun addAddressChangeListener(observer: Observer)
        fun removeAddressListener(observer: Observer)
        fun getAddresses(): List<RealmAddress>?
    }
}

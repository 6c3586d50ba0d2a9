/*
 * Drives the shared delivery form. On light init it sets the date picker title and, for a
 * logged-in user, loads the phone first, then the name only once the phone has arrived. Field
 * checks update two flags, and checkAllFlags enables the OK button only when getIsRequestAvailable
 * is true, which subclasses may override to add conditions.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base

import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

abstract class BaseDeliveryPresenter<V : BaseDeliveryContract.DeliveryBaseView, M : BaseDeliveryContract.DeliveryBaseModel>(mvpModel: M)
    : BasePresenter<V, M>(mvpModel), BaseDeliveryContract.DeliveryBasePresenter<V> {

    /**
     * Both flags start false, so no request is available until each field has passed its check at
     * least once.
     */
    private var _isNameAvailable = false
    private var _isPhoneAvailable = false

    abstract val datePickerTitle: String

    protected open fun getIsRequestAvailable(): Boolean =
            _isPhoneAvailable and _isNameAvailable

    override fun lightInitViews() {
        super.lightInitViews()

        mvpView?.setDatePickerText(datePickerTitle)

        if (mvpModel.isUserLogin()) {

            mvpModel.getPhoneNumber(object : MyCallback<String> {
                override fun onResult(receivedObject: String) {

                    mvpView?.setPhoneText(receivedObject)

                    loadName()
                }

                // On a phone error the alert is shown and loadName is never called, so the name
                // stays unset.
                override fun onError(error: String) {
                    mvpView?.showErrorAlert(error)
                }
            })

        }
    }

    private fun loadName() {

        mvpModel.getName(object : MyCallback<String> {
            override fun onResult(receivedObject: String) {
                mvpView?.setNameText(receivedObject)
            }

            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
            }
        })
    }

    protected fun checkAllFlags() {

        if (getIsRequestAvailable()) mvpView?.setOkBtnEnabled() else mvpView?.setOkBtnDisabled()

    }

    override fun checkNameField(name: String) {
        _isNameAvailable = name.isTrimmedNotEmpty()
        checkAllFlags()
    }

    override fun checkPhoneField(phone: String) {

        val placeholder = mvpView?.phonePlaceholder
        placeholder?.let {
            // Example with placeholder '_': "12_-__" still contains it and fails, while a fully
            // typed value passes. An empty string fails even without the placeholder.
            _isPhoneAvailable = !phone.contains(it) && phone.isNotEmpty()
            checkAllFlags()
        }
    }
}

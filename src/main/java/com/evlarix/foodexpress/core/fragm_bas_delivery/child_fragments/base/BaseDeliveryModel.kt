/*
 * Supplies the delivery form's default name and phone, falling back to the user profile when
 * nothing is held locally. After the first successful profile fetch, the name is cached in memory
 * for this object's lifetime. The phone is kept in preferences, so a stored phone is used before
 * the profile and persists across instances. Results and errors both return through MyCallback.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base

import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.ProfileManager
import com.evlarix.foodexpress.common.interfaces.MyCallback

abstract class BaseDeliveryModel(
    private val _prefs: PreferenceManager,
    private val _profileManager: ProfileManager,
    private val _loginManager: LoginManager
) : BaseDeliveryContract.DeliveryBaseModel {

    /**
     * Null until a profile fetch succeeds; after that, getName answers from it without another
     * request.
     */
    private var _lastUsedName: String? = null

    /**
     * Passes the profile manager's result or error to the caller unchanged.
     */
    private fun getProfileInfo(callback: MyCallback<ProfileModels>) {

        _profileManager.getUserData(object : MyCallback<ProfileModels> {

            override fun onResult(receivedObject: ProfileModels) {
                callback.onResult(receivedObject)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }
        })
    }

    override fun getName(callback: MyCallback<String>) {

        if (_lastUsedName != null) {
            callback.onResult(_lastUsedName!!)
        } else {

            getProfileInfo(object : MyCallback<ProfileModels> {

                override fun onResult(receivedObject: ProfileModels) {
                    _lastUsedName = receivedObject.nickname
                    callback.onResult(_lastUsedName!!)
                }

                override fun onError(error: String) {
                    callback.onError(error)
                }
            })
        }
    }

    override fun getPhoneNumber(callback: MyCallback<String>) {

        val lastUsedPhone = _prefs.phoneForDelivery

        // An empty stored phone means nothing was saved yet. The profile phone is then fetched and
        // written to preferences, so later calls read it locally instead of requesting the profile
        // again.
        if (lastUsedPhone != "") {
            callback.onResult(lastUsedPhone)
        } else {
            getProfileInfo(object : MyCallback<ProfileModels> {

                override fun onResult(receivedObject: ProfileModels) {

                    val phone = receivedObject.phone
                    _prefs.phoneForDelivery = phone

                    callback.onResult(phone)
                }

                override fun onError(error: String) {
                    callback.onError(error)
                }
            })
        }

    }

    override fun isUserLogin(): Boolean {
        return _loginManager.getIsLogined()
    }
}

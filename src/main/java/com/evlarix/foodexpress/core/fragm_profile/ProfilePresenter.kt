/*
 * Drives the profile screen. On load it fetches the profile through the profile manager, reads the
 * stored addresses and pushes the values into the view. Name and email checks, together with a
 * running-save flag, decide whether the next button is enabled. The view is registered as an
 * address-store observer in lightInitViews and removed in destroy; its notifications come back
 * through wasUpdateObserver, which reloads the shown address. Save, logout and account deletion go
 * through the profile manager, auth requests and the login manager.
 */
package com.evlarix.foodexpress.core.fragm_profile

import com.evlarix.foodexpress.api.authorization.DeleteModelResult
import com.evlarix.foodexpress.api.authorization.LogoutModelResult
import com.evlarix.foodexpress.api.authorization.RequestsAuth
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.PostProfileModel
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.api.profile.PushNotificationDataModel
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.appManagers.data.db.AddressesDBManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmAddress
import com.evlarix.foodexpress.appManagers.user_logic.LoginManager
import com.evlarix.foodexpress.appManagers.user_logic.ProfileManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.isTrimmedNotEmpty
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import java.util.ArrayList
import java.util.Date
import java.util.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfilePresenter(model: ProfileModel) : BasePresenter<ProfileView, ProfileModel>(model),
    ProfileContract.TPresenter<ProfileView> {

    private val _pageManager: PageManager = App.instance.pageManager
    private val _profileManger: ProfileManager = App.instance.profileManager
    private val _loginManager: LoginManager = App.instance.loginManager
    /**
     * Supplies the update key that wasUpdateObserver compares incoming notifications against.
     */
    internal val _addressesManager: AddressesDBManager = App.instance.dbAddressesManager

    private var _isRequestRun = false
    private var _profileData: ProfileModels = ProfileModels()
    private var _addressesList: List<RealmAddress?>? = ArrayList()
    /**
     * Both validity flags start true, so the button is enabled before either field has been
     * checked.
     */
    private var _isNameAvailable = true
    private var _isEmailAvailable = true

    /**
     * True only when both fields are valid and no save is in flight; for example, an invalid email
     * makes it false whatever the other two flags hold.
     */
    private val isRequestAvailable: Boolean
        get() = (_isNameAvailable
                && _isEmailAvailable
                && !_isRequestRun)

    override fun lightInitViews() {
        super.lightInitViews()

        checkAllFlags()
        // The view instance itself is the observer, so destroy must remove that same instance;
        // with no view attached, nothing is registered.
        getMvpView()?.let { getMvpModel().addAddressChangeListener(it) }
    }

    override fun loadData() {
        super.loadData()
        getProfileData()
        getAddressData()
    }

    override fun destroy() {
        super.destroy()
        getMvpView()?.let { getMvpModel().removeAddressListener(it) }
    }

    private fun checkAllFlags() {
        getMvpView()?.setNextBtnEnabled(isRequestAvailable)
    }

    private fun getAddressData() {
        _addressesList = getMvpModel().getAddresses()
        // Only the first stored address is shown, through its toString; an empty list clears the
        // field with an empty string.
        getMvpView()?.setAddress(if (_addressesList!!.isNotEmpty()) _addressesList!![0].toString() else "")
    }

    private fun getProfileData() {
        _profileManger.getUserData(object : MyCallback<ProfileModels> {
            override fun onResult(receivedObject: ProfileModels) {
                // The fetched profile is also stored in the shared CurrentUser before the view is
                // refreshed.
                CurrentUser.shared.setUserInfo(receivedObject)
                _profileData = receivedObject
                updateProfileView()
            }

            override fun onError(error: String) {
                getMvpView()?.showErrorAlert(error)
            }
        })
    }

    internal fun updateAddress() {
        getAddressData()
    }

    private fun updateProfileView() {
        getMvpView()?.setNameInET(_profileData.nickname)
        getMvpView()?.setPhoneInET(_profileData.phone)
        getMvpView()?.setEmailInET(_profileData.email)
        // The toggle is on only when the status string equals "all", the value saveProfileAction
        // sends; any other status or missing push data shows it off.
        getMvpView()?.setIsPushNotificationAllowedInET(_profileData.pushNotificationData?.pushNotificationStatus == "all")
        // Birthday is held as epoch milliseconds; null, zero or a negative value leaves the date
        // field untouched.
        if (_profileData.birthdayDate != null && _profileData.birthdayDate!! > 0) {
            getMvpView()?.setBirthdateInET(Date(_profileData.birthdayDate!!))
        }
        // A non-null, non-empty invitedBy switches the view to its promo-code-activated state.
        if (_profileData.invitedBy != null && _profileData.invitedBy != "")
            getMvpView()?.setPromoCodeActivated()
    }

    /**
     * Every change to the running flag re-evaluates the button, so it stays disabled while a save
     * is in flight.
     */
    private fun updateRequestIsRun(isRun: Boolean) {
        _isRequestRun = isRun
        checkAllFlags()
    }

    override fun checkEmailField(email: String) {
        _isEmailAvailable = Utils.isEmailValid(email)
        checkAllFlags()
    }

    override fun checkNameField(name: String) {
        _isNameAvailable = name.isTrimmedNotEmpty()
        checkAllFlags()
    }

    // Reloads the address when the address store reports its own update key
    override fun wasUpdateObserver(observer: Observable?, args: Any?) {
        // Runs on the main dispatcher so that updateAddress touches the view on the main thread,
        // whatever thread the notification came from.
        GlobalScope.launch(Dispatchers.Main) {
            // Only the first component of the helper's result is compared; null args or a null
            // first component make the notification a no-op.
            val observerArgs = args?.let { it.isObserverArgsIsAvailable() }
            if (observerArgs?.first != null &&
                observerArgs.first == _addressesManager.getObserverUpdateKey()
            ) {
                updateAddress()
            }
        }
    }

    override fun clickAddress() {
        _pageManager.addAddressListPage()
    }

    override fun deleteAction() {
        // Deletion happens only inside the confirmation callback: the delete request is sent and
        // local logout follows at once, without depending on the server reply.
        getMvpView()?.showErrorAlertWithCallback("Вы действительно хотите удалить учетную запись?"){
            RequestsAuth().userDelete(object : MyCallback<DeleteModelResult> {
                override fun onResult(receivedObject: DeleteModelResult) {
                    print("succeed")
                }

                override fun onError(error: String) {
                    // Errors whose message contains "сессии" are not shown; any other error is
                    // shown to the user.
                    if (!error.contains("сессии"))
                        getMvpView()?.showErrorAlert(error)
                }
            })
            _loginManager.logout()
        }

    }

    override fun logoutAction() {
        RequestsAuth().userLogout(object : MyCallback<LogoutModelResult> {
            override fun onResult(receivedObject: LogoutModelResult) {
                print("succeed")
            }

            override fun onError(error: String) {
                getMvpView()?.showErrorAlert(error)
            }
        })
        // Local logout runs right after the request is sent rather than in its callbacks, so it
        // does not depend on the request's outcome.
        _loginManager.logout()
    }

    override fun saveProfileAction(name: String, email: String, birthdate: Date?, isPushNotificationAllowed: Boolean) {
        // Marks the save as running first, so the next button stays disabled until one of the
        // callbacks clears the flag.
        updateRequestIsRun(true)
        // Birthdate goes out as epoch milliseconds or null, and the push permission maps to "all"
        // or "none".
        val model = PostProfileModel(
            nickname = name,
            email = email,
            birthdayDate = birthdate?.time,
            pushNotificationData = PushNotificationDataModel(
                pushNotificationStatus = if (isPushNotificationAllowed) "all" else "none"
            )
        )
        _profileManger.saveUserData(model, object : MyCallback<ProfileModels> {
            override fun onResult(receivedObject: ProfileModels) {
                _profileData.nickname = receivedObject.nickname
                _profileData.email = receivedObject.email
                _profileData.pushNotificationData = receivedObject.pushNotificationData
                // Birthday is taken from the submitted value, not the response, while the other
                // three fields come from the server reply.
                _profileData.birthdayDate = birthdate?.time
                updateProfileView()
                updateRequestIsRun(false)
            }

            override fun onError(error: String) {
                getMvpView()?.showErrorAlert(error)
                // Failure also clears the running flag, so the button can be enabled again for a
                // retry.
                updateRequestIsRun(false)
            }
        })
    }

    override fun showError(text: String) {
        // Goes through the page manager with an empty second argument instead of the view's alert
        // methods.
        _pageManager.showAlert(text, "")
    }
}

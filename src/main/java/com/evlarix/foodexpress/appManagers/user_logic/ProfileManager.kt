/*
 * Forwards profile loads and saves to a new RequestsProfile on each call, passing the caller's
 * callback through unchanged so results and errors arrive there; it holds no state.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import com.evlarix.foodexpress.api.profile.PostProfileModel
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.api.profile.RequestsProfile
import com.evlarix.foodexpress.common.interfaces.MyCallback

class ProfileManager : ProfileManagerInterface {

    override fun getUserData(callback: MyCallback<ProfileModels>) {
        val request = RequestsProfile()
        request.getProfileData(callback)
    }

    override fun saveUserData(postProfileModel: PostProfileModel, callback: MyCallback<ProfileModels>) {
        val request = RequestsProfile()
        request.saveProfileData(postProfileModel, callback)
    }

}

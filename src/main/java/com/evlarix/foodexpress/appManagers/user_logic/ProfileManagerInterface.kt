/*
 * Declares the two profile operations, loading and saving user data, which report back through a
 * MyCallback of ProfileModels instead of returning a value.
 */
package com.evlarix.foodexpress.appManagers.user_logic

import com.evlarix.foodexpress.api.profile.PostProfileModel
import com.evlarix.foodexpress.api.profile.ProfileModels
import com.evlarix.foodexpress.common.interfaces.MyCallback

interface ProfileManagerInterface {

    fun getUserData(callback: MyCallback<ProfileModels>)
    fun saveUserData(postProfileModel: PostProfileModel, callback: MyCallback<ProfileModels>)

}

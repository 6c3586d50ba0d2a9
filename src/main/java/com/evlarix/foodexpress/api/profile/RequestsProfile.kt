/*
 * Sends the profile HTTP calls through the InterfaceProfile service obtained from get_request().
 * Each method builds its call with the bearer token from getTokenBearer(), then passes it to
 * runEnqueue together with the caller's callback wrapped by getConvertedCallback.
 */
package com.evlarix.foodexpress.api.profile

import com.evlarix.foodexpress.api.BaseRequest
import com.evlarix.foodexpress.common.interfaces.MyCallback

class RequestsProfile : BaseRequest<InterfaceProfile>(InterfaceProfile::class.java) {
    
    fun getConfiguration(callback: MyCallback<ConfigurationModel>) {
        runEnqueue(get_request().getConfiguration(getTokenBearer()), getConvertedCallback(callback))
    }
    
    fun getProfileData(callback: MyCallback<ProfileModels>) {
        runEnqueue(get_request().getProfileData(getTokenBearer()), getConvertedCallback(callback))
    }

    /**
     * Sends postProfileModel and returns the profile from the response as a ProfileModels.
     */
    fun saveProfileData(postProfileModel: PostProfileModel, callback: MyCallback<ProfileModels>) {
        runEnqueue(get_request().saveProfileData(getTokenBearer(), postProfileModel), getConvertedCallback(callback))
    }


}

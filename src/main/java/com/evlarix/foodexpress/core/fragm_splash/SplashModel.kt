/*
 * Reads the saved user token from the preference manager for the splash presenter's login check.
 */
package com.evlarix.foodexpress.core.fragm_splash

import com.evlarix.foodexpress.appManagers.data.PreferenceManager

class SplashModel(private val _prefManager: PreferenceManager) : SplashContract.TModel {
    override fun getUserToken(): String {
        return _prefManager.userToken
    }
}

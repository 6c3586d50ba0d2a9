/*
 * Empty delivery model that only holds the login manager it is given.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery

import com.evlarix.foodexpress.appManagers.user_logic.LoginManagerInterface

class DeliveryModel (private val _loginManager: LoginManagerInterface) : DeliveryContract.TModel {
}

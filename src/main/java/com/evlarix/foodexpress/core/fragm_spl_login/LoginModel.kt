/*
 * Holds no state or logic; it only fills the model slot of the login MVP types.
 */
package com.evlarix.foodexpress.core.fragm_spl_login

class LoginModel : LoginContract.TModel {

}

/*
 * Empty model, since the login prompt page needs no data.
 */
package com.evlarix.foodexpress.core.fragm_need_login

class NeedLoginModel : NeedLoginContract.TModel {
}

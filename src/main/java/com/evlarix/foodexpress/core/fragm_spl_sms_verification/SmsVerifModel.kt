/*
 * Empty model for the SMS verification screen that adds nothing to MvpModel.
 */
package com.evlarix.foodexpress.core.fragm_spl_sms_verification

class SmsVerifModel : SmsVerifContract.TModel {
}

/*
 * Empty model for the hint screen that holds no state or data.
 */
package com.evlarix.foodexpress.core.fragm_his_hint

class HisHintModel() : HisHintContract.TModel {
}

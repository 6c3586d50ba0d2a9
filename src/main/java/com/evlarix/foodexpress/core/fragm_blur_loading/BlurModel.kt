/*
 * Empty model that satisfies the blur screen's MVP type parameters.
 */
package com.evlarix.foodexpress.core.fragm_blur_loading

class BlurModel() : BlurContract.TModel {

}

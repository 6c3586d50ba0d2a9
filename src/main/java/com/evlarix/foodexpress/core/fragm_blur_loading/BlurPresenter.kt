/*
 * Gives the view a fixed blur radius, copied from AppConst.BLUR_RADIUS when the presenter is
 * built.
 */
package com.evlarix.foodexpress.core.fragm_blur_loading

import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class BlurPresenter(model: BlurModel) : BasePresenter<BlurView, BlurModel>(model),
    BlurContract.TPresenter<BlurView> {

    private val blurRadius = AppConst.BLUR_RADIUS

    override fun getBlurRadius(): Float {
        return blurRadius
    }
}

/*
 * Presenter for the hint screen, adding nothing beyond BasePresenter's view and model handling.
 */
package com.evlarix.foodexpress.core.fragm_his_hint

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class HisHintPresenter(model: HisHintModel) : BasePresenter<HisHintCell, HisHintModel>(model), HisHintContract.TPresenter<HisHintCell> {}

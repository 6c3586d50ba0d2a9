/*
 * Presenter for the bonus write-off screen; its body adds nothing beyond BasePresenter, which
 * receives the model.
 */
package com.evlarix.foodexpress.core.fragm_bas_bonus_write_off

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class WriteOffBonusesPresenter(model: WriteOffBonusesModel) :
    BasePresenter<WriteOffBonusesView, WriteOffBonusesModel>
        (model), WriteOffBonusesContract.TPresenter<WriteOffBonusesView> {}

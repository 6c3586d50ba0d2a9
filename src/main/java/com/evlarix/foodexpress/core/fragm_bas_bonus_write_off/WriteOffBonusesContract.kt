/*
 * MVP contract for the bonus write-off screen.
 */
package com.evlarix.foodexpress.core.fragm_bas_bonus_write_off

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface WriteOffBonusesContract {

    interface TModel : MvpModel

    interface TView : MvpView

    interface TPresenter<V : TView> : MvpPresenter<V>
}

/**
 * Read with getInt in WriteOffBonusesView.firstInit; an absent key yields 0.
 */
const val BUNDLE_KEY_BONUSES = "BUNDLE_KEY_BONUSES"

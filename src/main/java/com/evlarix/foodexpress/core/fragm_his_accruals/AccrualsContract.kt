/*
 * Defines the MVP roles of the bonus history screen; only the view adds a method.
 */
package com.evlarix.foodexpress.core.fragm_his_accruals

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface AccrualsContract {
    interface TView : MvpView {
        /**
         * Each inner list holds the bonuses of one calendar day.
         */
        fun showBonusHistory(bonuses: List<List<MappedBonus>>)
    }

    interface TPresenter<V : TView> : MvpPresenter<V>

    interface TModel : MvpModel
}

/*
 * MVP contract for the bonuses screen; the presenter's one method takes the switch's selected
 * index and the id of the container that receives the matching child fragment.
 */
package com.evlarix.foodexpress.core.fragm_bonuses

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface BonusesContract {

    interface TModel : MvpModel {

    }

    interface TView : MvpView {

    }

    interface TPresenter<V : TView> : MvpPresenter<V> {
        fun onFriendsTypeSetupOrChanged(index: Int, fragmContainerId: Int)
    }
}

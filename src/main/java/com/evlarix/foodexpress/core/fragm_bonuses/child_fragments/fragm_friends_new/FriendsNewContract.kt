/*
 * Contract for the new-friends screen, whose view, presenter and model interfaces add nothing to
 * the base MVP interfaces.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface FriendsNewContract {
    interface TView: MvpView {
    }

    interface TPresenter<V: TView>: MvpPresenter<V> {

    }

    interface TModel: MvpModel {
    }
}

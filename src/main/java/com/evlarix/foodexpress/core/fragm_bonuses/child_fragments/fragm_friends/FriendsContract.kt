/*
 * Groups the view, presenter and model interfaces for the friends bonus screen, binding the
 * presenter to a TView type.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface FriendsContract {
    interface TView : MvpView {}
    interface TPresenter<V : TView> : MvpPresenter<V>
    interface TModel : MvpModel
}

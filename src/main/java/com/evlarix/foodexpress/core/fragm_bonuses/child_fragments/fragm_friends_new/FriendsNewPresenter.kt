/*
 * Presenter for the new-friends screen that only binds view and model through BasePresenter and
 * adds no methods.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class FriendsNewPresenter(model: FriendsNewModel):
    BasePresenter<FriendsNewView, FriendsNewModel>(model),
    FriendsNewContract.TPresenter<FriendsNewView> {
}

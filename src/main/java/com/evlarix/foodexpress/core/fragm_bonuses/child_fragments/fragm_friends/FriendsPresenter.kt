/*
 * Binds BasePresenter to this screen's view and model types, adding no behaviour of its own.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class FriendsPresenter(model: FriendsModel) : BasePresenter<FriendsView, FriendsModel>(model),
    FriendsContract.TPresenter<FriendsView>

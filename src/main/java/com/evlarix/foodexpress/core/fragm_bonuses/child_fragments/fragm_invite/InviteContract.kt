/*
 * Contract for the invite screen: the presenter's copyPromoPressed handles the copy tap, the
 * view's copyToBuffer puts text on the clipboard, and the model declares nothing.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface InviteContract {
    interface TView: MvpView {
        fun copyToBuffer(text: String)
    }

    interface TPresenter<V: TView>: MvpPresenter<V> {
        fun copyPromoPressed(text: String)
    }

    interface TModel: MvpModel {
    }
}

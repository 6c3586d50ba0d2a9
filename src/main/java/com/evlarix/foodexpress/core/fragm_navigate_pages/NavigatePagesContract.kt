package com.evlarix.foodexpress.core.fragm_navigate_pages

import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView

interface NavigatePagesContract {

    interface TView: MvpView {
        fun setMessageCountNotif(count: Int)

        fun clearMessageNotif()

        fun isMenuOpened(): Boolean

        fun openSubPage(itemId: Int)

        fun openChatPage()
    }


    interface TModel: MvpModel

    interface TPresenter<V: MvpView>: MvpPresenter<V> {
        fun btnChatWasClicked()

        /**
         * The argument is whatever the observed manager passes; it may be null.
         */
        fun observerWasUpdate(arg: Any?)
    }
}

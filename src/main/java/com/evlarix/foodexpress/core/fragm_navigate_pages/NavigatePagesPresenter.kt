package com.evlarix.foodexpress.core.fragm_navigate_pages

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.PreferenceManager
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NavigatePagesPresenter(model: NavigatePagesModel):
    BasePresenter<NavigatePagesView, NavigatePagesModel>(model),
    NavigatePagesContract.TPresenter<NavigatePagesView> {

    private val _messageManager: MessagesManager = App.instance.messagesManager
    private val _prefManager: PreferenceManager = App.instance.prefManager


    /**
     * The view is registered as a message observer here and removed in destroy, so each
     * registration has a matching removal.
     */
    override fun lightInitViews() {
        super.lightInitViews()
        _messageManager.addObserver(mvpView)
    }

    override fun destroy() {
        // Removal runs before the base destroy, while mvpView is still available to pass.
        _messageManager.deleteObserver(mvpView)
        super.destroy()
    }

    override fun btnChatWasClicked() {
        with(App.instance.loginManager) {
            // The chat opens only when the login check passes; otherwise the login page is given
            // these header, image and description resources.
            if (checkLoginAndOpenPage(R.string.need_p_header_messages, R.drawable.need_p_messages,
                                      R.string.need_p_descr_messages)) {
                mvpView?.openChatPage()
                mvpView?.clearMessageNotif()
                // The stored count is reset along with the badge so it stays cleared after a
                // restart.
                _prefManager.messageNotifCount = 0
            }
        }
    }

    override fun observerWasUpdate(arg: Any?) {
        // The update is moved to the main thread because the view is changed inside it.
        GlobalScope.launch(Dispatchers.Main) {
            val pairResult = arg?.isObserverArgsIsAvailable()

            // Only the increment-notification key with an Int value updates the badge; a null
            // argument or other keys are ignored.
            if (pairResult?.first == AppConst.KEY_OBSERV_MES_MANAGER_INCR_NOTIFICATION
                && pairResult.second is Int)
                mvpView?.setMessageCountNotif(pairResult.second as Int)
        }
    }
}

/*
 * Presenter that answers the copy tap by having the view copy the text and then show a toast; with
 * no attached view, both steps are skipped.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite

import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter

class InvitePresenter(model: InviteModel):
    BasePresenter<InviteView, InviteModel>(model),
    InviteContract.TPresenter<InviteView> {

    override fun copyPromoPressed(text: String) {
        mvpView?.copyToBuffer(text)
        mvpView?.showToast("Промокод скопирован в буфер обмена")
    }
}

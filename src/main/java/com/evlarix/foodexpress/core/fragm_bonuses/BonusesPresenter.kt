/*
 * Swaps the bonuses screen's child fragment when the friends switch is set or changed. It gets the
 * fragment from the model's page manager and commits it with the child fragment manager passed in.
 */
package com.evlarix.foodexpress.core.fragm_bonuses

import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite.InviteView

class BonusesPresenter(
    model: BonusesModel,
    private val _fragmentManager: FragmentManager
) :
    BasePresenter<BonusesView, BonusesModel>(model),
    BonusesContract.TPresenter<BonusesView> {

    /**
     * Set only while the invite fragment is shown, so the view can push promo codes into it; null
     * otherwise.
     */
    var inviteView: InviteView? = null

    override fun onFriendsTypeSetupOrChanged(index: Int, fragmContainerId: Int) {
        // Index 0 (FriendsType.INFO) gets the invite fragment; any other index, including 1, gets
        // the one from getBonusesFriends.
        val actualFragm: BaseFragmAndView<*, *, *> = if (index == FriendsType.INFO.ordinal) {
            mvpModel.pageManager.getInviteFriendsFragm()
        } else {
            mvpModel.pageManager.getBonusesFriends()
        }

        inviteView = if (index == FriendsType.INFO.ordinal && actualFragm is InviteView) {
            actualFragm
        } else {
            null
        }


        _fragmentManager.beginTransaction().apply {
            replace(fragmContainerId, actualFragm)
            commit()
        }
    }
}

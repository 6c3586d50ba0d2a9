/*
 * Bonuses screen fragment in which a two-option switch picks the child fragment that the presenter
 * places in the container, and a share button sends an invite link built from the last promo-code
 * token. The token is fetched on every resume and on every switch change. Each result is stored in
 * token and forwarded to the invite fragment when the presenter currently holds one. Whether the
 * switch is shown depends on the current user's levels.
 */
package com.evlarix.foodexpress.core.fragm_bonuses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.PromoCodeModel
import com.evlarix.foodexpress.api.bonuses.ResetPromoCodeModel
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOS
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOSListener
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.BaseFragmAndView

class BonusesView : BaseFragmAndView<BonusesModel, BonusesView, BonusesPresenter>(),
    BonusesContract.TView {
    /**
     * Last promo-code token received; it stays null until the first successful fetch, and while it
     * is null sharing does nothing.
     */
    var token: String? = null

    /**
     * Looked up on each access, so it needs the fragment's view to exist.
     */
    private val containerId: Int
        get() = view!!.findViewById<FrameLayout>(R.id.bonuses_display_container).id

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = BonusesPresenter(
            BonusesModel(_pageManager),
            childFragmentManager
        ).also {
            it.attachView(this)
        }
    }

    private fun setupDefaultView() {
        // No levels (null or empty) selects index 0 and hides the switch; otherwise index 1 is
        // selected and the switch is shown.
        if (CurrentUser.shared.levels == null || CurrentUser.shared.levels!!.size == 0) {
            view!!.findViewById<SwitchBtnLikeIOS>(R.id.switchFriendsInvite)
                ._selectedIndex = FriendsType.INFO.ordinal
            view!!.findViewById<SwitchBtnLikeIOS>(R.id.switchFriendsInvite).visibility = View.GONE
        } else {
            view!!.findViewById<SwitchBtnLikeIOS>(R.id.switchFriendsInvite)
                ._selectedIndex = FriendsType.INVITE.ordinal
            view!!.findViewById<SwitchBtnLikeIOS>(R.id.switchFriendsInvite).visibility = View.VISIBLE
        }
    }

    override fun lightInitViews() {
        val inviteFriendsText = resources.getString(R.string.option_invite_friends)
        val statisticsText = resources.getString(R.string.option_friends_statistics)

        view!!.findViewById<SwitchBtnLikeIOS>(R.id.switchFriendsInvite)?.setupWithListener(
            object : SwitchBtnLikeIOSListener {
                override fun onSelectedIndexChanged(selectedIndex: Int) {
                    // Each selection change swaps the child fragment first and then fetches the
                    // promo code, so the new invite fragment, if there is one, receives the
                    // result.
                    _mvpPresenter.onFriendsTypeSetupOrChanged(selectedIndex, containerId)
                    getPromoCode()
                }
            }, inviteFriendsText, statisticsText, 1
        )

        view!!.findViewById<ButtonColors>(R.id.inviteFriendBtn).setOnClickListener {
            startShareIntent()
        }

        setupDefaultView()
    }

    /**
     * resetOnError allows one reset-and-retry; the retry passes false so it cannot loop.
     */
    private fun getPromoCode(resetOnError: Boolean = true) {
        BonusesRequest().getPromoCode(object : MyCallback<PromoCodeModel> {
            override fun onResult(receivedObject: PromoCodeModel) {
                token = receivedObject.token
                _mvpPresenter.inviteView?.setPromoCode(receivedObject)
            }

            override fun onError(error: String) {
                // An error text containing "400" triggers a reset and then one retry. Any other
                // error, or a 400 again after the reset, is ignored.
                if (resetOnError && error.contains("400")) {
                    BonusesRequest().resetPromoCode(
                        object : MyCallback<ResetPromoCodeModel> {
                            override fun onResult(receivedObject: ResetPromoCodeModel) {
                                getPromoCode(false)
                            }

                            override fun onError(error: String) {
                                print("")
                            }
                        }
                    )
                }
            }
        })
    }

    private fun startShareIntent() {
        token?.let {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://invite-host.example/api/v4/invite/$it"
                )

                // Any exception from building or launching the chooser is caught and dropped.
                startActivity(Intent.createChooser(shareIntent, null))
            } catch (_: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refetches on each resume so that token and the shown invite fragment are refreshed every
        // time the screen returns.
        getPromoCode()
    }
}

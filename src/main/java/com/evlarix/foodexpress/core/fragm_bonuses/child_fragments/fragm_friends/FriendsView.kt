/*
 * Shows the referral bonus levels, the user's bonus balance and a short popup title over four
 * bonus items. onResume writes the balance and requests all levels; the result is sorted into
 * CurrentUser.shared.levels, and configureAdapter then rebuilds the list and switches between the
 * no-friends layout and the scroll view. lightInitViews wires the taps and registers for balance
 * changes, and onDestroy unregisters. A tap fills and positions the popup, then restarts a
 * two-second timer that hides it again.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.BonusesRequest
import com.evlarix.foodexpress.api.bonuses.Level
import com.evlarix.foodexpress.api.bonuses.LevelModel
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.api.profile.CurrentUserListener
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.adapter.FriendsLevelsAdapter

class FriendsView :
    BaseFragmAndView<FriendsModel, FriendsView, FriendsPresenter>(),
    FriendsContract.TView, CurrentUserListener {
    /**
     * Created only by configureAdapter, and only when levels and a context exist; each call
     * replaces it with a new adapter.
     */
    private lateinit var _levelsAdapter: FriendsLevelsAdapter

    /**
     * Ignores newBalance and reads CurrentUser.shared.balance; %.0f rounds, so 12.6 shows as 13.
     */
    override fun balanceDidChanged(newBalance: Float?) {
        val bonusCountTextView: TextViewColors = requireView().findViewById(R.id.bonusCountTextView)
        bonusCountTextView.text =
            String.format("У Вас %.0f бонусов", CurrentUser.shared.balance)
    }

    //MARK: - FACTORIES
    override fun firstInit(arguments: Bundle?) {
        // Creates the model and presenter and attaches this view to them.
        val model = FriendsModel()
        _mvpPresenter = FriendsPresenter(model)
        _mvpPresenter.attachView(this)
    }

    /**
     * Maps the tapped item to its title string; an unmatched id leaves titleId null and the title
     * empty.
     */
    private val _bonusesListener = View.OnClickListener { view ->
        var titleId: Int? = null

        when (view.id) {
            R.id.bonusesLevelLayout -> {
                titleId = R.string.bonuses_level_title
            }
            R.id.bonusesPercentLayout -> {
                titleId = R.string.bonuses_percent_title
            }
            R.id.bonusesFriendsLayout -> {
                titleId = R.string.bonuses_friends_title
            }
            R.id.bonusesStarLayout -> {
                titleId = R.string.bonuses_star_title
            }
        }

        requireView().findViewById<TextView>(R.id.bonusesPopupTitle)?.apply {
            text = if (titleId != null) getString(titleId) else ""
        }

        // Center the popup triangle and title over the tapped item, keeping the title inside the title layout
        requireView().findViewById<TextView>(R.id.bonusesPopupTitle).measure(0, 0)
        // shr 1 halves the width, so an item at x 100 with width 80 has its centre at 140.
        val itemCenterX = view.x + (view.width shr 1)
        // With a triangle 20 wide, its left edge goes to 140 - 10 = 130, so it sits centred under
        // the item.
        val triangleX =
            itemCenterX - (requireView().findViewById<View>(R.id.bonusesPopupTriangle).width shr 1)
        requireView().findViewById<View>(R.id.bonusesPopupTriangle)?.apply {
            this.x = triangleX
        }
        // measure(0, 0) runs after the new text is set, so measuredWidth is the width that text
        // needs.
        val width = requireView().findViewById<TextView>(R.id.bonusesPopupTitle).measuredWidth
        // A title 200 wide over a centre of 140 starts at 40.
        var titleX = view.x + (view.width shr 1) - (width shr 1)
        val titleLayout = requireView().findViewById<RelativeLayout>(R.id.bonusesTitleLayout)
        // The lower bound uses the layout's x but the upper test uses only its width, so both
        // sides match only when titleLayout.x is 0.
        if (titleX < titleLayout.x) {
            titleX = titleLayout.x
        } else if (titleX > titleLayout.width - width) {
            // With titleLayout at x 0 and 300 wide, a 200-wide title with titleX 150 is pulled
            // back to 100.
            titleX = titleLayout.x + titleLayout.width - width
        }
        requireView().findViewById<TextView>(R.id.bonusesPopupTitle)?.apply {
            this.x = titleX
        }

        requireView().findViewById<RelativeLayout>(R.id.bonusesTitleLayout)?.apply {
            this.visibility = View.VISIBLE
        }

        // Cancelling before starting restarts the countdown, so the popup stays up two seconds
        // after the latest tap.
        _timer.cancel()
        _timer.start()
    }

    /**
     * Returns early, leaving the adapter and layouts untouched, when no levels are cached yet or
     * the fragment has no context.
     */
    private fun configureAdapter() {
        val myLevels = CurrentUser.shared.levels
        if (myLevels == null || context == null) return

        _levelsAdapter =
            FriendsLevelsAdapter(myLevels.toMutableList())

        val layoutM = LinearLayoutManager(context)

        val levelsList: RecyclerView? = requireView().findViewById(R.id.bonuses_levels_list)
        levelsList?.adapter = _levelsAdapter
        levelsList?.layoutManager = layoutM
        // Turning off nested scrolling lets the enclosing NestedScrollView handle the list's
        // scrolling.
        if (levelsList != null) ViewCompat.setNestedScrollingEnabled(
            levelsList,
            false
        )

        // An empty level list leaves both layouts' visibility as it was.
        if (myLevels.size == 0) return

        // When no level has an invited friend, the no-friends layout replaces the scroll view.
        if (!isHaveActiveFriends(myLevels)) {
            requireView().findViewById<RelativeLayout>(R.id.noFriendsLayout).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.bonusesScrollView).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noFriendsLayout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.bonusesScrollView).visibility =
                View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.bonusesLayout)?.requestFocus()
        }
    }

    /**
     * Each call sends a new request; onError does nothing, so on failure the cached levels and the
     * screen stay as they were.
     */
    private fun getFriendList() {
        val bonusesRequest: BonusesRequest = BonusesRequest()
        bonusesRequest.getAllLevels(object : MyCallback<LevelModel> {
            override fun onResult(receivedObject: LevelModel) {
                // Map values come in no set order, so they are sorted by levelNumber; levels 3, 1,
                // 2 become 1, 2, 3.
                val values: Collection<Level> = receivedObject.levels.values
                CurrentUser.shared.levels = values.toList().sortedBy { it.levelNumber }
                // Skipped when configureAdapter returned early and never made the adapter.
                if (::_levelsAdapter.isInitialized) _levelsAdapter.notifyDataSetChanged()

                // Rebuilds the adapter from the freshly sorted shared levels.
                configureAdapter()

                CurrentUser.shared.apply {
                    val oldLevelsData = checkOldLevelsData()
                    // Inside apply the receiver is CurrentUser.shared, so this@FriendsView is
                    // needed to reach the fragment's _pageManager.
                    this@FriendsView._pageManager.addBonusesFriendsNew(oldLevelsData)
                }
            }

            override fun onError(error: String) {}
        })
    }

    /**
     * True when at least one level has levelInvited above zero; an empty list gives false.
     */
    private fun isHaveActiveFriends(myLevels: List<Level>): Boolean {
        return myLevels.any { it.levelInvited > 0 }
    }

    //MARK: - LIGHT INIT VIEWS
    override fun lightInitViews() {
        // Shows any levels cached from an earlier fetch before the network result arrives.
        configureAdapter()
        requireView().findViewById<LinearLayout>(R.id.bonusesLevelLayout)
            ?.setOnClickListener(_bonusesListener)
        requireView().findViewById<LinearLayout>(R.id.bonusesPercentLayout)
            ?.setOnClickListener(_bonusesListener)
        requireView().findViewById<LinearLayout>(R.id.bonusesFriendsLayout)
            ?.setOnClickListener(_bonusesListener)
        requireView().findViewById<LinearLayout>(R.id.bonusesStarLayout)
            ?.setOnClickListener(_bonusesListener)
        // The balance opens the history of hints, orders and accruals.
        requireView().findViewById<TextViewColors>(R.id.bonusCountTextView)
            ?.setOnClickListener { _pageManager.addHistoryPage() }

        // Paired with removeListener in onDestroy.
        CurrentUser.shared.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        CurrentUser.shared.removeListener(this)
    }

    /**
     * Runs 2000 ms with unused 500 ms ticks. The click listener above reads it only when a tap
     * happens, which is after every property has been initialised.
     */
    private val _timer = object : CountDownTimer(2000, 500) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            // The fragment's view may be destroyed before the timer finishes.
            view?.findViewById<RelativeLayout>(R.id.bonusesTitleLayout)?.apply {
                this.visibility = View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the balance each time the screen resumes, in case it changed while away.
        requireView().findViewById<TextViewColors>(R.id.bonusCountTextView).apply {
            text = String.format("У Вас %.0f бонусов", CurrentUser.shared.balance)
        }
        
        // Refetches the levels on every resume.
        getFriendList()
    }
}

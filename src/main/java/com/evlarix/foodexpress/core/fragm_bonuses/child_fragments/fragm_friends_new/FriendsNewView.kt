/*
 * Shows how many new friends each level has gained since a stored snapshot, one line per grown
 * level, and closes itself when there are none. The caller sets oldLevels, which maps level
 * numbers to old invited counts as strings. On each lightInitViews the row container is cleared,
 * setupWithOldLevels compares every entry with CurrentUser.shared.levels, and addTextView appends
 * a line with a bold label for each positive gain. firstInit wires the presenter to this view.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.Level
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView

class FriendsNewView:
    BaseFragmAndView<FriendsNewModel, FriendsNewView, FriendsNewPresenter>(),
    FriendsNewContract.TView {
    /**
     * Must be set before lightInitViews runs; null, or a map with no grown level, leaves no rows,
     * so the screen closes.
     */
    var oldLevels: HashMap<String, String>? = null

    // Adds a row for every level whose invited count grew beyond the stored value
    private fun setupWithOldLevels(oldLevels: HashMap<String, String>){
        // Keys and values must be decimal integers, or toInt throws NumberFormatException; for
        // example, entry "2" to "3" with level 2 now at 5 invited adds a row for 2 new friends.
        for ((key, value)  in oldLevels){
            // Null when the levels list is null or no current level has this number.
            val currentUserLevel: Level? = CurrentUser.shared.levels?.filter { it.levelNumber == key.toInt() }?.firstOrNull()
            val valueToInt = value.toInt()
            if (currentUserLevel != null && currentUserLevel.levelInvited > valueToInt){
                addTextView(key, currentUserLevel.levelInvited - valueToInt)
            }

        }
    }
    private fun addTextView(levelNumber: String, levelInvited: Int) {
        val textView = TextView(activity)
        textView.setTextColor(Color.BLACK)
        val levelMessage =
            when {
                // Only called with a gain of at least 1: a gain of 2 to 4 gives "друга", above 4
                // gives "друзей", and 1 gives "друг".
                levelInvited > 1 && levelInvited <= 4 -> "друга"
                else -> "друг"
            }
        val friendsWord = if (levelInvited > 4) "друзей" else levelMessage
        val levelText =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml("<b>$levelNumber уровень:</b> $levelInvited $friendsWord", Html.FROM_HTML_MODE_LEGACY) else
                    Html.fromHtml("<b>$levelNumber уровень:</b> $levelInvited $friendsWord")
        textView.text = levelText
        val marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, activity!!.resources.displayMetrics).toInt()
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, marginTop, 0, 0)
        textView.layoutParams = params
        requireView().findViewById<LinearLayout>(R.id.newFriendsLayout).addView(textView)

    }

    override fun firstInit(arguments: Bundle?) {
        val model = FriendsNewModel()
        _mvpPresenter = FriendsNewPresenter(model)
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        // Clearing first keeps repeated calls from stacking duplicate rows and makes the
        // childCount below count only the rows added in this pass.
        requireView().findViewById<LinearLayout>(R.id.newFriendsLayout).removeAllViews()
        oldLevels?.let { setupWithOldLevels(it) }
        val layoutChildrenCount = requireView().findViewById<LinearLayout>(R.id.newFriendsLayout).childCount
        // With no new friends to show, the screen closes itself straight away, once the fragment
        // manager has finished adding it (an immediate pop while adding throws).
        if (layoutChildrenCount == 0) {
            requireView().post { _pageManager.onBackPressed() }
        }
        requireView().findViewById<ButtonColors>(R.id.closeButton).setOnClickListener {
            _pageManager.onBackPressed()
        }

    }
}

/*
 * Fills one bonus-level row: bind looks up four text views in the row and writes the level's
 * number, percent, invited count and bonuses into them as strings.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.Level
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors

class LevelHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bind(level: Level) {
        // The level number is followed by the word "уровень", so level 3 shows as "3 уровень".
        itemView.findViewById<TextViewColors>(R.id.bonusesLevel).text = "${level.levelNumber} уровень"
        itemView.findViewById<TextViewColors>(R.id.interestAccrual).text = "${level.levelPercent}"
        itemView.findViewById<TextViewColors>(R.id.invitedFriends).text = "${level.levelInvited}"
        itemView.findViewById<TextViewBarColors>(R.id.bonusesStars).text = "${level.levelBonuses}"
    }
}

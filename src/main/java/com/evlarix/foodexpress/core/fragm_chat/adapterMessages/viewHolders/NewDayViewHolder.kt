/*
 * Holder for the row that marks the start of a new day in the chat. Its only view is the
 * textTimeNewDay text, exposed through getViewForTime, and every other getViewFor override returns
 * null.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.BaseTextView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class NewDayViewHolder(view: View) : BaseVhMessage(view) {

    private var timeText = view.findViewById<BaseTextView>(R.id.textTimeNewDay)

    override fun getViewBackgroundContainer(): ConstraintLayout? = null

    override fun getViewForMessage(): TextView? = null

    override fun getViewForTime(): TextView? = timeText

    override fun getViewForTip(): ImageView? = null
}

/*
 * Holder for a text message from the other side of the chat. It looks up the message text, time,
 * tip image and background container once at construction and hands each to BaseVhMessage through
 * the four getViewFor overrides. Since it overrides no bind, filling those views is left entirely
 * to the base class.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewChat
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class MessageOtherViewHolder(view: View) : BaseVhMessage(view) {

    private var _messageText = view.findViewById<TextViewChat>(R.id.textMessageMy)
    private var _timeText = view.findViewById<TextView>(R.id.textTimeMy)
    private var _tipImageView = view.findViewById<AppCompatImageView>(R.id.tipImageView)
    private var _backgroundContainerView = view.findViewById<ConstraintLayout>(R.id.backgroundContainerView)

    override fun getViewBackgroundContainer(): ConstraintLayout? = _backgroundContainerView

    override fun getViewForMessage(): TextView? = _messageText

    override fun getViewForTime(): TextView? = _timeText

    override fun getViewForTip(): ImageView? = _tipImageView
}

/*
 * Holds an order-confirmation chat row with two views, the message text and the time label, looked
 * up by the same ids that MessageMyViewHolder uses. The tip and background container hooks return
 * null.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class MessageOrderConfirmHolder(view: View) : BaseVhMessage(view) {

    private var _textMessage: TextView = view.findViewById(R.id.textMessageMy)
    private var _timeText: TextView = view.findViewById(R.id.textTimeMy)

    override fun getViewForMessage(): TextView? {
        return _textMessage
    }

    override fun getViewForTime(): TextView? {
        return _timeText
    }

    override fun getViewForTip(): ImageView? {
        return null
    }

    override fun getViewBackgroundContainer(): ConstraintLayout? {
        return null
    }

}

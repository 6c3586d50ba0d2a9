/*
 * Holder for order-refund chat rows that binds no content of its own: it looks up only the time
 * view and passes it to BaseVhMessage, returning null for background, message and tip.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class MessageOrderRefundHolder(view: View) : BaseVhMessage(view) {

    private var _timeText = view.findViewById<TextView>(R.id.textTimeMy)

    override fun getViewBackgroundContainer(): ConstraintLayout? = null

    override fun getViewForMessage(): TextView? = null

    override fun getViewForTime(): TextView? = _timeText

    override fun getViewForTip(): ImageView? = null
}

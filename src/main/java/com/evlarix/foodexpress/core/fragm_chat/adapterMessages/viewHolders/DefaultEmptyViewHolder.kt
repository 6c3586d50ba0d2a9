/*
 * Each of the four view hooks returns null, so BaseVhMessage gets no message, time, tip or
 * background view from this holder and has nothing of its own to fill.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

/**
 * Class is used for empty UI holders
 */
class DefaultEmptyViewHolder(view: View) : BaseVhMessage(view) {

    override fun getViewForMessage(): TextView? {
        return null
    }

    override fun getViewBackgroundContainer(): ConstraintLayout? {
        return null
    }

    override fun getViewForTime(): TextView? {
        return null
    }

    override fun getViewForTip(): ImageView? {
        return null
    }
}

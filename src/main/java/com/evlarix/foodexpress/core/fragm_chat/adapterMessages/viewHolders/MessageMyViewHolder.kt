/*
 * Holds the views of a chat row built on BaseVhMessagesMy. All five child views are looked up once
 * when the holder is created, and each hook method returns one of them unchanged. The waiting icon
 * is the view returned for the waiting-for-send state.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewChat
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessagesMy

class MessageMyViewHolder(view: View) : BaseVhMessagesMy(view) {

    /**
     * Every lookup below assumes the id exists in the inflated layout, since each property has a
     * non-null type.
     */
    private var _messageText: TextViewChat = view.findViewById(R.id.textMessageMy)
    private var _timeText: TextView = view.findViewById(R.id.textTimeMy)
    private var _waitingIcon: ImageViewBackgrDarkColors = view.findViewById(R.id.msgMySimpleWaitingIcon)
    private var _tipImageView: AppCompatImageView = view.findViewById(R.id.tipImageView)
    private var _backgroundContainerView: ConstraintLayout = view.findViewById(R.id.backgroundContainerView)


    override fun getViewForMessage(): TextView? {
        return _messageText
    }

    override fun getViewForTime(): TextView? {
        return _timeText
    }

    /**
     * The icon is typed ImageViewBackgrDarkColors, but it is returned here only as a plain View.
     */
    override fun getViewWaitingForSend(): View {
        return _waitingIcon
    }

    override fun getViewForTip(): ImageView? {
        return _tipImageView
    }

    override fun getViewBackgroundContainer(): ConstraintLayout? {
        return _backgroundContainerView
    }
}

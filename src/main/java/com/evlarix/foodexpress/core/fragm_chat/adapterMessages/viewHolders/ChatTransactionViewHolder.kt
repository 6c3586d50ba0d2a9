/*
 * Binds a transaction chat row by finding a CellTransactionInfo in the item view and exposing its
 * inner textView as the message view. Every other view hook returns null, so this row offers no
 * time label, tip image or background container.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.cells.CellTransactionInfo
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class ChatTransactionViewHolder(view: View) : BaseVhMessage(view) {

    /**
     * Looked up once per holder; the property type is non-null, so the inflated layout must
     * contain this id.
     */
    private var _messageText: CellTransactionInfo = view.findViewById(R.id.transactionText)

    override fun getViewForMessage(): TextView? {
        return _messageText.textView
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

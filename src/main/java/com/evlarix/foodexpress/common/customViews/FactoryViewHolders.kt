/*
 * Builds the chat list's view holder for a view type. Each known FactoryChatCells type inflates
 * its own layout and wraps it in the matching holder, and any other value falls back to an empty
 * holder. The adapter arrives as Any and is cast to one of the two delegate interfaces only for
 * the image and order-check types. An adapter used with those types must implement the matching
 * interface, or the cast throws a ClassCastException.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.FactoryChatCells
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.DefaultEmptyViewHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageMyViewHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOrderCheckHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOrderConfirmHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOrderHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOrderRefundHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOtherViewHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.NewDayViewHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.ViewHolderMessageImageMy
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

object FactoryViewHolders {


    /**
     * Inflates against parent so layout params fit, but with attachToRoot false, so the view comes
     * back unattached and parent's children are unchanged.
     */
    private fun getView(context: Context, parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }

    fun getHolderInstance(context: Context, parent: ViewGroup, viewType: Int, adapter: Any): BaseVhMessage {

        return when(viewType) {
            FactoryChatCells.MESSAGE_TYPE_MY -> MessageMyViewHolder(getView(context, parent, R.layout.view_msg_simple_right))
            FactoryChatCells.MESSAGE_TYPE_OTHER -> MessageOtherViewHolder(getView(context, parent, R.layout.view_msg_simple_left))
            FactoryChatCells.MESSAGE_TYPE_NEW_DAY -> NewDayViewHolder(getView(context, parent, R.layout.view_msg_bubble_new_day))
            FactoryChatCells.MESSAGE_TYPE_IMAGE_MY -> ViewHolderMessageImageMy(getView(context, parent, R.layout.view_msg_right_images_container), adapter as FactoryViewHolders.ViewHolderMessageImageMyDelegate)
            // Incoming images reuse the same holder class as outgoing ones; only the inflated
            // left-hand layout differs.
            FactoryChatCells.MESSAGE_TYPE_IMAGE_OTHER -> ViewHolderMessageImageMy(getView(context, parent, R.layout.view_msg_left_images_container), adapter as FactoryViewHolders.ViewHolderMessageImageMyDelegate)
            FactoryChatCells.MESSAGE_TYPE_ORDER_CONFIRM -> MessageOrderConfirmHolder(getView(context, parent, R.layout.view_msg_confirm))
            // The adapter is handed over as the ViewHolderOrderCheckDelegate, whose methods carry
            // an order id and its RealmMessage.
            FactoryChatCells.MESSAGE_TYPE_ORDER_CHECK -> MessageOrderCheckHolder(getView(context, parent, R.layout.view_msg_check), adapter as FactoryViewHolders.ViewHolderOrderCheckDelegate)
            FactoryChatCells.MESSAGE_TYPE_ORDER_REFUND -> MessageOrderRefundHolder(getView(context, parent, R.layout.view_msg_refund))
            FactoryChatCells.MESSAGE_TYPE_ORDER -> MessageOrderHolder(getView(context, parent, R.layout.view_msg_order))
            else -> DefaultEmptyViewHolder(getView(context, parent, R.layout.view_msg_default_empty))
        }

    }

    /**
     * Callbacks the image holders are given: one to request thumbnails for a list of file ids at a
     * position, one for a tapped image with its message.
     */
    interface ViewHolderMessageImageMyDelegate {
        fun needLoadThumbnails(fileIds: List<String>, position: Int)
        fun onImageClicked(fileId: String, message: RealmMessage)
    }

    interface ViewHolderOrderCheckDelegate {
        fun onOrderPayButtonClicked(orderId: String, message: RealmMessage)
        fun onOrderCancelButtonClicked(orderId: String, message: RealmMessage)
    }

}

/*
 * Binds an order-check chat row. After the base bind it reads the order from the message metadata,
 * wires the pay and cancel buttons to the optional delegate, shows the order sum with the
 * configured currency, and enables the buttons only for an open order. When the metadata has no
 * order, it clears the sum, disables both buttons and returns before touching the listeners.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.history.Order
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.customViews.FactoryViewHolders
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

class MessageOrderCheckHolder(
        view: View
        , private val _delegate: FactoryViewHolders.ViewHolderOrderCheckDelegate? = null) : BaseVhMessage(view) {

    private var _orderMessageText: TextView = view.findViewById(R.id.orderMessageCell)
    private var _orderDescribtionText: TextView = view.findViewById(R.id.orderDescribtionCell)
    private var _timeText: TextView = view.findViewById(R.id.textTimeMy)
    private var _payButton: ButtonColors = view.findViewById(R.id.payButton)
    private var _cancelButton: ButtonColors = view.findViewById(R.id.cancelButton)
    /**
     * Set only on a bind that finds order metadata, and read only by the click listeners, which
     * are installed after it is set.
     */
    private lateinit var order: Order

    override fun bind(chatCell: BaseChatCell, previousMesageType: Int?, position: Int, context: Context) {
        // Runs first, so the base binding still happens when this method returns early.
        super.bind(chatCell, previousMesageType, position, context)

        val message = chatCell.model

        // Without order metadata there is nothing to pay or cancel, and no sum; a recycled holder
        // must not keep those of the last message bound to it.
        if(message.metadata?.order == null) {
            _orderDescribtionText.text = ""
            _payButton.isEnabled = false
            _cancelButton.isEnabled = false
            return
        }

        // The check above has already returned when metadata or order is null, which the !!
        // assertions depend on.
        order = chatCell.model.metadata!!.order!!

        /**
         * Setup actions
         */
        _payButton.setOnClickListener {
            // The listener reads the order property when the click happens, and message is the
            // value captured in this bind. With a null delegate, a click does nothing.
            _delegate?.onOrderPayButtonClicked(order.orderId, message)
        }

        _cancelButton.setOnClickListener {
            _delegate?.onOrderCancelButtonClicked(order.orderId, message)
        }

        /**
         * Setup order info
         */
        _orderDescribtionText.text = "Сумма заказа: ${order.price} ${ConfigManager.shared.CURRENCY_TYPE}"

        /**
         * Buttons stay enabled only for orders that are not paid, not canceled and not awaiting fulfillment
         */
        when {
            // The first matching branch wins. For example, payedAt 0.0, canceledAt 0.0 and any
            // status other than awaitingFulfillment fall through to else and enable both buttons.
            // A payedAt of zero or below counts as unpaid.
            order.payedAt > 0.0 -> {
                _payButton.isEnabled = false
                _cancelButton.isEnabled = false
            }
            order.canceledAt > 0.0 -> {
                _payButton.isEnabled = false
                _cancelButton.isEnabled = false
            }
            order.status == "awaitingFulfillment" -> {
                _payButton.isEnabled = false
                _cancelButton.isEnabled = false
            }
            else -> {
                _payButton.isEnabled = true
                _cancelButton.isEnabled = true
            }
        }

    }

    override fun getViewForMessage(): TextView? {
        return _orderMessageText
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

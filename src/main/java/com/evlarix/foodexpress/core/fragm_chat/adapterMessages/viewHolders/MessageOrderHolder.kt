/*
 * Fills an order-confirmation chat row from a chat cell's model. It first sets a header from the
 * message text and creation time; when the model carries order metadata it then fills the
 * delivery-time label, contact fields, one inflated row per ordered position, an optional delivery
 * cost line, the total and any bonuses. bind gets the time label from
 * getDeliveryDateStringForOrder and reads ConfigManager.shared flags to choose labels and decide
 * whether delivery cost appears.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.history.Order
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextMasked
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class MessageOrderHolder(view: View) : BaseVhMessage(view){

    private var _timeText = view.findViewById<TextView>(R.id.textTimeMy)
    private var _textMessage = view.findViewById<TextView>(R.id.textMessage)
    private var _dateMessage = view.findViewById<TextView>(R.id.dateMessage)
    private var _positionsContainer = view.findViewById<LinearLayout>(R.id.positionsContainerLayout)
    private var _orderPriceTextView = view.findViewById<TextView>(R.id.orderPriceTextView)
    private var _orderTimestampTextView = view.findViewById<TextView>(R.id.orderTimestampTextView)
    private var _orderAddressTextView = view.findViewById<TextView>(R.id.orderAddressTextView)
    private var _orderPhoneEditText = view.findViewById<EditTextMasked>(R.id.orderPhoneEditText)
    private var _orderCommentTextView = view.findViewById<TextView>(R.id.orderCommentTextView)

    private var _bonusesLinearLayout = view.findViewById<RelativeLayout>(R.id.bonusesLinearLayout)
    private var _bonusesPriceTextView = view.findViewById<TextView>(R.id.bonusesPriceTextView)

    private var _deliveryLinearLayout = view.findViewById<RelativeLayout>(R.id.deliveryLinearLayout)
    private var _deliveryPriceTextView = view.findViewById<TextView>(R.id.deliveryPriceTextView)

    /**
     * Returns the fixed nearest-time text when deliveryAt equals createdAt. Otherwise it reformats
     * utcDelirveryAt as day, month name, hour and minute in UTC, or returns an empty string when
     * utcDelirveryAt is null.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDeliveryDateStringForOrder( order : Order ) : String {

        if (order.deliveryAt == order.createdAt.toLong()) {
            return "Ближайшее время"
        } else {
            val deliveryDate =
                order.utcDelirveryAt?.let { date ->

                    val index = date.indexOf(".")
                    // Cutting at the dot turns a value shaped like yyyy-MM-ddTHH:mm:ss.SSS into
                    // the form utcFormater's pattern expects; no dot at all, or a dot at index 0,
                    // goes to the else branch.
                    if (index > 0) {
                        val correctDate = date.substring(startIndex = 0, index)

                        val utcFormater = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        utcFormater.timeZone = TimeZone.getTimeZone("UTC")

                        val utcDate = utcFormater.parse(correctDate)
                        val dayRusFormater = SimpleDateFormat("dd MMMM, HH:mm")

                        // Output is also in UTC, so the shown clock time equals the parsed one
                        // with no shift to the device zone; month names follow the default locale.
                        dayRusFormater.timeZone = TimeZone.getTimeZone("UTC")

                        return@let if (utcDate != null) {
                            dayRusFormater.format(utcDate)
                        } else {
                            utcFormater.format(Date(order.deliveryAt))
                        }
                    } else {
                        // Without a usable dot the string is ignored and deliveryAt is read as
                        // epoch milliseconds instead.
                        val dayRusFormater = SimpleDateFormat("dd MMMM, HH:mm")
                        dayRusFormater.timeZone = TimeZone.getTimeZone("UTC")

                        return@let dayRusFormater.format(Date(order.deliveryAt))
                    }
                }

            if (deliveryDate != null) {
                return deliveryDate
            }

            return ""
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        chatCell: BaseChatCell,
        previousMesageType: Int?,
        position: Int,
        context: Context
    ) {
        super.bind(chatCell, previousMesageType, position, context)

        val model = chatCell.model

        // For "Order № 42" the split gives ["Order", "42"] and the next line shows "Order №42";
        // with no separator the list has one element, so first and last are the same text.
        val textMessageList = model.message.split(" № ")

        _textMessage.text = String.format("%s №%s", textMessageList.firstOrNull(), textMessageList.lastOrNull())

        // Formats in the device's default time zone, unlike the UTC formatters used for the
        // delivery time.
        val sdfDate = SimpleDateFormat("dd.MM.yyyy HH:mm")
        _orderTimestampTextView.text = String.format("Оплата банковской картой № транзакции 120078864456 от %s", sdfDate.format(Date(model.create_at)))

        // Without metadata or an order, bind stops after setting only the header text and
        // timestamp.
        val metaData = model.metadata ?: return

        val order = metaData.order ?: return

        val deliveryDateForOrder = getDeliveryDateStringForOrder(order)

        // In product mode the prefix depends on deliveryId, with "pickup" getting the self-pickup
        // text and any other value the deliver-by-time text; otherwise a generic desired-time
        // prefix is used.
        if( ConfigManager.shared.appIsProduct )
            _dateMessage.text =  (if (order.deliveryId == "pickup") "Самовывоз" else "Доставить ко времени")+ ":" + " $deliveryDateForOrder"
        else
            _dateMessage.text = "Желаемое время: $deliveryDateForOrder"


        _orderPhoneEditText.setTextColor(Color.BLACK)

        // Each contact field is hidden when its string is empty; both branches set visibility so
        // the state chosen for one order does not carry over when these views are bound again.
        if ( order.address != "" ) {
            _orderAddressTextView.text = order.address
            _orderAddressTextView.visibility = View.VISIBLE
        } else {
            _orderAddressTextView.visibility = View.GONE
        }

        if ( order.phone != "" ) {
            _orderPhoneEditText.setText(order.phone);
            _orderPhoneEditText.visibility = View.VISIBLE
        }else {
            _orderPhoneEditText.visibility = View.GONE
        }

        if ( order.comment != "" ) {
            _orderCommentTextView.text = order.comment;
            _orderCommentTextView.visibility = View.VISIBLE
        } else {
            _orderCommentTextView.visibility = View.GONE
        }


        // Clears rows from an earlier bind; inflate gets the container only for layout params, and
        // addView attaches each row.
        _positionsContainer.removeAllViewsInLayout()

        order.positions.forEach { orderPosition ->
            val view = LayoutInflater.from(itemView.context).inflate(
                R.layout.view_msg_order_position,
                _positionsContainer,
                false
            )

            // With a category name the row reads category/position, e.g. "Pizza/Margherita".
            if (orderPosition.product?.category?.name != null) {
                view.findViewById<TextView>(R.id.orderPositionName).text =
                    "${orderPosition.product!!.category!!.name}/${orderPosition.name}"
            } else {
                view.findViewById<TextView>(R.id.orderPositionName).text =
                    orderPosition.name
            }

            // Price then quantity: price 250 and quantity 2 give "250x2".
            view.findViewById<TextView>(R.id.orderPositionPrice).text =
                String.format("%sx%d", orderPosition.price, orderPosition.quantity)

            _positionsContainer.addView(view)
        }

        if( order.deliveryId == "courier" &&
            ConfigManager.shared.appIsProduct &&
            ( ConfigManager.shared.appDelivery || ConfigManager.shared.isDeliveryMethodNew )) {
            _deliveryLinearLayout.visibility = View.VISIBLE

            // shippingPrice wins when positive, else zoneShippingPrice; if that is also zero or
            // less the free label shows. E.g. 0 and 150 give "150" plus CURRENCY_TYPE.
            val deliveryPrice = if( order.shippingPrice > 0 )
                order.shippingPrice
            else order.zoneShippingPrice

            _deliveryPriceTextView.text =
                if( deliveryPrice > 0 ) "$deliveryPrice ${ConfigManager.shared.CURRENCY_TYPE}"
                else "Бесплатно"

        }else {
            _deliveryLinearLayout.visibility = View.GONE
        }

        _orderPriceTextView.text = String.format("%s " + ConfigManager.shared.CURRENCY_TYPE, order.price)
        if (order.bonuses > 0) {
            _bonusesLinearLayout.visibility = View.VISIBLE
            _bonusesPriceTextView.text = String.format("%d", order.bonuses)
        } else {
            _bonusesLinearLayout.visibility = View.GONE
        }
    }

    /**
     * Only the time view is handed to BaseVhMessage for this row type.
     */
    override fun getViewBackgroundContainer(): ConstraintLayout? = null

    override fun getViewForMessage(): TextView? = null

    override fun getViewForTime(): TextView? = _timeText

    override fun getViewForTip(): ImageView? = null
}

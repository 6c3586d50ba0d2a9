/*
 * Base fragment view for a delivery form that reads name, phone, comment and the chosen delivery
 * time from its layout and passes the presenter's OK-button decisions on to a listener from the
 * parent. lightInitViews attaches text watchers that send each edit to the presenter for checking.
 * It also sets up a date picker whose earliest time is now plus two hours, rounded down to a
 * quarter hour, and a two-position switch that shows or hides that picker. Every getter and setter
 * finds its view through requireView on each call, so they work only while the fragment's view
 * exists.
 */
package com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOS
import com.evlarix.foodexpress.common.customViews.SwitchBtnLikeIOSListener
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextMasked
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_bas_delivery.DeliveryContract
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

abstract class BaseDeliveryView <Model: BaseDeliveryModel,
        MyView: BaseDeliveryContract.DeliveryBaseView,
        Presenter: BaseDeliveryContract.DeliveryBasePresenter<MyView>>
    : BaseFragmAndView<Model, MyView, Presenter>(), BaseDeliveryContract.DeliveryBaseView
{
    // Stays null until setListener is called; until then setOkBtnEnabled and setOkBtnDisabled are
    // silently dropped.
    private var _fieldsReadyListener: DeliveryContract.TView.ListenerForChildFr? = null


    /* EDIT TEXT LISTENERS */

    private val _editPhoneListener = object : TextWatcher {
        // Runs after every change, including programmatic setText, and sends the whole current
        // text to the presenter for checking.
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkPhoneField(s.toString())
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val _editNameListener = object : TextWatcher {
        // Same pattern as the phone watcher: the full name text goes to the presenter after each
        // change.
        override fun afterTextChanged(s: Editable?) {
            _mvpPresenter.checkNameField(s.toString())
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /* GETTERS */

    override val commentField: String get() {
        val commentET = requireView().findViewById<EditTextColors>(R.id.comment_input_field)
        // If the view is not found, the safe call yields null and toString turns it into the text
        // "null", not an empty string.
        return commentET?.string.toString()
    }

    override val datePickerDate: Date get() {
        val switchBtn = requireView().findViewById<SwitchBtnLikeIOS>(R.id.switchBtnLikeIOS)
        val nowSelectedValue = switchBtn._selectedIndex

        // Index 1 is the right-hand "select time" position; any other index returns the epoch,
        // Date(0), instead of the picker's value.
        return if (nowSelectedValue == 1) {
                        val datePickerView = requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)
                        datePickerView.date
                    }
                    else { Date(0) }
    }

    override val nameField: String get() {
        val nameET = requireView().findViewById<EditTextColors>(R.id.deliveryNameET)
        return nameET?.string.toString()
    }

    override val phoneField: String get() {
        val phoneET = requireView().findViewById<EditTextMasked>(R.id.deliveryPhoneET)
        return phoneET?.string.toString()
    }

    override val phonePlaceholder: Char? get() {
        val phoneET = requireView().findViewById<EditTextMasked>(R.id.deliveryPhoneET)
        // Null when the masked phone view is not found.
        return phoneET?.placeholder
    }

    /* SETTERS */

    @SuppressLint("SimpleDateFormat")
    override fun lightInitViews() {
        super.lightInitViews()

        requireView().findViewById<EditTextMasked>(R.id.deliveryPhoneET)?.addTextChangedListener(_editPhoneListener)
        requireView().findViewById<EditTextColors>(R.id.deliveryNameET)?.addTextChangedListener(_editNameListener)

        /* Setup datePicker view */
        val currentTime = Calendar.getInstance()
        // Example: at 13:37 this gives 15:37; 37 / 15 = 2 and 2 * 15 = 30, so the minimum becomes
        // 15:30. Seconds and milliseconds are not cleared.
        currentTime.add(Calendar.HOUR, 2)
        val now = currentTime.get(Calendar.MINUTE)
        val mod = now / 15
        val fixedTime = mod * 15
        currentTime.set(Calendar.MINUTE, fixedTime)

        // When the rounded minute is below 45, the 15-minute step is set before the colours,
        // default date and selectDate(currentTime). From 45 upward it is set only afterwards, at the end of
        // the apply block. Keep that order if this is reworked.
        if (currentTime[Calendar.MINUTE] < 45) {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.setStepMinutes(15)
        }

        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.apply {
            // Picker colours come from the current theme, and the 24-hour mode matches the HH in
            // the label format.
            setSelectorColor(ThemeManager.getColor(ThemeManager.key_backgrDarkColor))
            val textColor = ThemeManager.getColor(ThemeManager.key_backgrTextColor)
            setTextColor(textColor)
            setSelectedTextColor(textColor)
            setIsAmPm(false)
            setDefaultDate(currentTime.time)
            selectDate(currentTime)
            if (currentTime[Calendar.MINUTE] >= 45) setStepMinutes(15)
        }
        // Label format: day, abbreviated month and 24-hour time; the month text depends on the
        // default locale.
        val sdf = SimpleDateFormat("dd MMM HH:mm")

        // The label starts with whatever date the picker holds after the setup above.
        requireView().findViewById<TextViewColors>(R.id.dataPicketTextView)?.setText(sdf.format(requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.date))

        // A date earlier than the allowed minimum snaps the picker back to it
        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.addOnDateChangedListener { displayed, date ->

            if (date < currentTime.time) {

                // Difference in milliseconds, converted to minutes below. Example: a pick of 15:15
                // against a minimum of 15:30 is 15 minutes, so the picker snaps back. A gap of a
                // minute or less, such as only the leftover seconds, is not snapped.
                val difference = (currentTime.time.time - date.time).toDouble()
                if ((difference / 1000 / 60) > 1) {

                    if (currentTime[Calendar.MINUTE] < 45) {
                        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.selectDate(currentTime)
                    } else {
                        // For minutes 45 and above, the step is switched to 1 around
                        // selectDate(currentTime) and then restored to 15. Restoring 15 is required, or the
                        // picker keeps 1-minute steps.
                        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.setStepMinutes(1)
                        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.selectDate(currentTime)
                        requireView().findViewById<SingleDateAndTimePicker>(R.id.datePickerView)?.setStepMinutes(15)
                    }
                }
                // Whenever the picked date is before the minimum, the label shows the minimum,
                // even in the case where the picker was not moved.
                requireView().findViewById<TextViewColors>(R.id.dataPicketTextView)?.setText(sdf.format(currentTime.time))
            } else requireView().findViewById<TextViewColors>(R.id.dataPicketTextView)?.setText(sdf.format(date))
        }

        // Left text belongs to index 0 and right text to index 1, matching the check in
        // datePickerDate.
        val btnTextLeft: String = getString(R.string.btn_time_now)
        val btnTextRight: String = getString(R.string.btn_time_select)

        requireView().findViewById<SwitchBtnLikeIOS>(R.id.switchBtnLikeIOS)?.setupWithListener(
            object : SwitchBtnLikeIOSListener {

                override fun onSelectedIndexChanged(selectedIndex: Int) {
                    // Index 0 hides the picker's layout; every other index shows it.
                    when (selectedIndex) {
                        0 -> requireView().findViewById<LinearLayout>(R.id.datePickerLinearLayout)?.visibility = View.GONE
                        else -> requireView().findViewById<LinearLayout>(R.id.datePickerLinearLayout)?.visibility = View.VISIBLE
                    }
                }
            }, btnTextLeft, btnTextRight)
    }

    // Sets the title shown above the date picker, not the picker's value.
    override fun setDatePickerText(title: String) {
        requireView().findViewById<TextViewColors>(R.id.deliveryDataPickerTitle)?.text = title
    }

    // Must be called for the enable and disable calls to reach the parent.
    override fun setListener(listener: DeliveryContract.TView.ListenerForChildFr)  {
        this._fieldsReadyListener = listener
    }

    override fun setNameText(name: String) {
        // Setting the text also fires _editNameListener once lightInitViews has attached it, so
        // the presenter re-checks the name.
        requireView().findViewById<EditTextColors>(R.id.deliveryNameET)?.setText(name)

        // A non-empty name locks the field and greys it out. An empty one unlocks it and restores
        // the theme text colour.
        if (name.isNotEmpty()) {
            requireView().findViewById<EditTextColors>(R.id.deliveryNameET).setEnabled(false)
            requireView().findViewById<EditTextColors>(R.id.deliveryNameET).setTextColor(Color.GRAY)
        } else {
            requireView().findViewById<EditTextColors>(R.id.deliveryNameET).setEnabled(true)
            requireView().findViewById<EditTextColors>(R.id.deliveryNameET).setTextColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
        }
    }

    override fun setOkBtnDisabled() {
        // Pure pass-through to the parent listener; the presenter decides when the button state
        // changes.
        _fieldsReadyListener?.setOkBtnDisabled()
    }

    override fun setOkBtnEnabled() {
        _fieldsReadyListener?.setOkBtnEnabled()
    }

    override fun setPhoneText(phone: String) {
        var number = phone
        // Only an 11-character string loses its first character, for example "12345678901" becomes
        // "2345678901"; other lengths are passed on unchanged.
        if (number.length == 11) { number = number.substring(1) }

        requireView().findViewById<EditTextMasked>(R.id.deliveryPhoneET)?.setText(number)
    }
}

// Stand-in for SingleDateAndTimePicker (not served here): three wheels (day from today on, hour,
// minute in steps of stepMinutes) that keep one date; the date-changed listeners are told when
// the user turns a wheel.
package com.github.florent37.singledateandtimepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SingleDateAndTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnDateChangedListener {
        fun onDateChanged(displayed: String, date: Date)
    }

    private val calendar = Calendar.getInstance()
    private val firstDay = Calendar.getInstance().apply { startOfDay(this) }
    private val dayPicker = NumberPicker(context)
    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    private val listeners = ArrayList<OnDateChangedListener>()
    private val selectorPaint = Paint().apply { color = Color.TRANSPARENT }
    private var stepMinutes = 1
    private var isAmPm = false

    /** The kept date; what selectDate/setDefaultDate set, or the wheels' values once turned. */
    val date: Date get() = calendar.time

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        for (picker in listOf(dayPicker, hourPicker, minutePicker)) {
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { _, _, _ -> onWheelTurned() }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, if (picker === dayPicker) 2f else 1f))
        }
        val dayFormat = SimpleDateFormat("EEE d MMM")
        val day = firstDay.clone() as Calendar
        setValues(dayPicker, Array(DAYS) { dayFormat.format(day.time).also { day.add(Calendar.DAY_OF_YEAR, 1) } })
        showDate()
    }

    fun setStepMinutes(minutes: Int) {
        stepMinutes = minutes
        showDate()
    }

    fun selectDate(calendar: Calendar) {
        this.calendar.timeInMillis = calendar.timeInMillis
        showDate()
    }

    fun setDefaultDate(date: Date) {
        calendar.time = date
        showDate()
    }

    fun setIsAmPm(isAmPm: Boolean) {
        this.isAmPm = isAmPm
        showDate()
    }

    /** NumberPicker has one text colour (Android 10 on), so both colours set it. */
    fun setTextColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) listOf(dayPicker, hourPicker, minutePicker).forEach { it.textColor = color }
    }

    fun setSelectedTextColor(color: Int) = setTextColor(color)

    /** The colour of the band behind the selected row. */
    fun setSelectorColor(color: Int) {
        selectorPaint.color = color
        invalidate()
    }

    fun addOnDateChangedListener(listener: OnDateChangedListener) {
        listeners.add(listener)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawRect(0f, height / 3f, width.toFloat(), height * 2 / 3f, selectorPaint)
        super.dispatchDraw(canvas)
    }

    /** Puts the wheels on the kept date (a minute between steps shows the step below it). */
    private fun showDate() {
        val hourFormat = SimpleDateFormat(if (isAmPm) "h a" else "HH")
        val hour = calendar.clone() as Calendar
        setValues(hourPicker, Array(24) { hourFormat.format(hour.apply { set(Calendar.HOUR_OF_DAY, it) }.time) })
        setValues(minutePicker, Array(60 / stepMinutes) { String.format("%02d", it * stepMinutes) })
        val day = (calendar.clone() as Calendar).apply { startOfDay(this) }
        val days = ((day.timeInMillis - firstDay.timeInMillis + DAY_MILLIS / 2) / DAY_MILLIS).toInt()
        dayPicker.value = days.coerceIn(0, DAYS - 1)
        hourPicker.value = calendar.get(Calendar.HOUR_OF_DAY)
        minutePicker.value = calendar.get(Calendar.MINUTE) / stepMinutes
    }

    private fun onWheelTurned() {
        calendar.timeInMillis = firstDay.timeInMillis
        calendar.add(Calendar.DAY_OF_YEAR, dayPicker.value)
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.value)
        calendar.set(Calendar.MINUTE, minutePicker.value * stepMinutes)
        val displayed = "${dayPicker.displayedValues[dayPicker.value]} ${hourPicker.displayedValues[hourPicker.value]}:${minutePicker.displayedValues[minutePicker.value]}"
        listeners.forEach { it.onDateChanged(displayed, calendar.time) }
    }

    private fun setValues(picker: NumberPicker, values: Array<String>) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values
    }

    private fun startOfDay(day: Calendar) {
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
    }

    companion object {
        private const val DAYS = 30
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}

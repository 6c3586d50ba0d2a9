/*
 * Shows a notification badge from the view_notification layout, backed by a private count. Every
 * method that changes the count then calls updateView. updateView shows the count, or hides the
 * whole view when the count is not positive.
 */
package com.evlarix.foodexpress.common.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evlarix.foodexpress.R

class ViewNotification : FrameLayout {

    constructor(context: Context) : super(context)  {
        inflate(context, R.layout.view_notification, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)  {
        inflate(context, R.layout.view_notification, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)  {
        inflate(context, R.layout.view_notification, this)
    }


    private var _notificationCount = 0

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        // A count of zero or below hides the badge with GONE; any positive count shows it.
        if (_notificationCount > 0)
        {
            visibility = View.VISIBLE
            // Counts of 100 or more are capped in the text, so 150 shows as "99+".
            if(_notificationCount < 100)
                findViewById<TextView>(R.id.notifCustomView).text = "${_notificationCount}"
            else
                findViewById<TextView>(R.id.notifCustomView).text = "99+"

        }
        else{
            visibility = View.GONE
        }

    }

    fun clearCount(){
        _notificationCount = 0
        updateView()
    }

    fun increaseNotification(newCount: Int) {
        // Sets the count rather than adding to it: the message manager reports the whole unread
        // count.
        _notificationCount = if (newCount == 0) 0 else newCount
        updateView()
    }

    /**
     * Adds one to the current count and routes it through increaseNotification.
     */
    fun increaseNotificationCount() {
        increaseNotification(_notificationCount + 1)
    }

    /**
     * The count starts at 0, so a badge inflated from XML is hidden until a positive count
     * arrives.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        updateView()
    }

    fun setNotificationCount(newCount: Int) {
        _notificationCount = newCount
        updateView()
    }

}

/*
 * Stateless UI and input helpers: dp to pixel conversion, soft keyboard hiding and showing, email
 * and phone checks, and day-of-year lookup from a timestamp.
 */
package com.evlarix.foodexpress.common

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

object Utils {

    fun getClassName(`class`: Any): String = `class`::class.java.simpleName

    /**
     * Converts dp to pixels and truncates, for example 8dp at density 2.0 gives 16.
     */
    fun getPxInDp(dp: Float, resources: Resources): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt()
    }

    fun hideKeyboard(activity: Activity?, clearFocus: Boolean) {
        val inputMethodManager: InputMethodManager? = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?

        val viewFocus: View = activity?.currentFocus ?: View(activity)
        // When nothing has focus, a new View stands in so there is a view to take the window token
        // from.
        inputMethodManager?.hideSoftInputFromWindow(viewFocus.windowToken, 0)
        if (clearFocus) viewFocus.clearFocus()
    }

    fun showKeyboardAndFocus(activity: Activity?, viewFocus: View?) {
        viewFocus?.requestFocus()
        val inputMethodManager: InputMethodManager? = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(viewFocus, InputMethodManager.SHOW_IMPLICIT)
    }

    fun isEmailValid(email: String) : Boolean {
        // An empty email passes, but whitespace alone is checked by the pattern and fails.
        if (email == "") return true

        val emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[\\w]{2,4}$"
        val regex = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = regex.matcher(email)
        return matcher.matches()
    }

    /**
     * For example "+7 900 123" becomes "7900123".
     */
    fun getCorrectPhone(phone: String): String = phone.replace("+", "").replace(" ", "")

    /**
     * Gives 1 to 366 in the device's default time zone.
     */
    fun getDayOnYears(dateCreating: Long): Short {
        val calendar: Calendar = Calendar.getInstance().apply {
            timeInMillis = dateCreating
        }
        return calendar.get(Calendar.DAY_OF_YEAR).toShort()
    }
}

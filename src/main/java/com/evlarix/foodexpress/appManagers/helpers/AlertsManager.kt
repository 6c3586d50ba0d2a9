package com.evlarix.foodexpress.appManagers.helpers

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evlarix.foodexpress.R
import java.lang.ref.WeakReference

/**
 * Builds the app's alert dialogs on the current activity. Each getter returns null once the
 * activity is gone; the caller shows the dialog.
 */
class AlertsManager(private val _activity: WeakReference<Activity>) {

    // Title, message and an OK button that closes the dialog
    fun getSimpleAlertDialog(title: String, message: String): AlertDialog? {
        // Null when the activity is gone, since getBuilder has nothing to build on.
        return getBuilder(title, message)
            ?.setPositiveButton(R.string.alert_btn_ok) { dialog, _ -> dialog.dismiss() }
            ?.create()
    }

    fun getSimpleAlertDialogWithoutButtons(title: String, message: String): AlertDialog? {
        // With no buttons, the dialog closes when the caller dismisses it, or by back and outside
        // taps, which stay enabled by default.
        return getBuilder(title, message)?.create()
    }

    // An empty title leaves the dialog without one (BaseFragmAndView.showErrorAlert passes "")
    private fun getBuilder(title: String, message: String): AlertDialog.Builder? {
        // The weak reference keeps a finished activity from being held alive here.
        val activity = _activity.get() ?: return null
        val builder = AlertDialog.Builder(activity).setMessage(message)
        if (title.isNotEmpty()) builder.setTitle(title)
        return builder
    }
}

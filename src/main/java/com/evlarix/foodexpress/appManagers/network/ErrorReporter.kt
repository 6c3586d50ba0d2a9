package com.evlarix.foodexpress.appManagers.network

import android.util.Log

/**
 * Records an error that the app handles and goes on from in the app's log.
 */
object ErrorReporter {
    fun report(error: Throwable?) {
        // Logged at error level under the tag ErrorReporter; a null error logs the message alone.
        Log.e("ErrorReporter", "Reported error", error)
    }
}

/*
 * Keeps the web socket connected only while at least one activity is started. numStarted counts
 * onActivityStarted calls minus onActivityStopped calls, so going from 0 to 1 reconnects the
 * socket and dropping back to 0 disconnects it. When one activity replaces another, the new one
 * starts before the old one stops, so the count goes 1, 2, 1 and the socket stays up.
 */
package com.evlarix.foodexpress.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var numStarted = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (numStarted == 0) {
            // The socket is never created here; the connection is skipped until App has assigned
            // webSocketManager.
            if (App.instance.isWebSocketInitialized) {
                if (!App.instance.webSocketManager.getIsSocketConnected()) App.instance.webSocketManager.connect() //here WebSocket connection on
            }
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        numStarted--
        if (numStarted == 0) {
            if (App.instance.isWebSocketInitialized) App.instance.webSocketManager.disconnect() //here WebSocket connection off
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}
}

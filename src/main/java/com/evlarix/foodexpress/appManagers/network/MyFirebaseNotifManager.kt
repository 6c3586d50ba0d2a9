/*
 * Wraps Firebase token retrieval behind one lazily created instance. Callers get it through
 * getInstance and ask for the token, which arrives through MyCallback as either the token or an
 * error. A successful fetch also subscribes the device to the "Notification" topic.
 */
package com.evlarix.foodexpress.appManagers.network

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.evlarix.foodexpress.common.interfaces.MyCallback

class MyFirebaseNotifManager private constructor() {
    companion object {
        private var _instance: MyFirebaseNotifManager? = null
        fun getInstance(): MyFirebaseNotifManager {
            if (_instance == null) {
                _instance = MyFirebaseNotifManager()
            }
            return  _instance!!
        }
    }

    /* Get the Firebase notification token and pass it to the callback */
    fun getNotifToken(callback: MyCallback<String>) {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful || task.result == null) {
                ErrorReporter.report(task.exception)
                callback.onError("Notification token failed: " + task.exception)
            } else {
                // The callback gets the token before the topic subscription starts, and the
                // subscription's own result is not observed.
                callback.onResult(task.result!!.token)
                FirebaseMessaging.getInstance().subscribeToTopic("Notification")
            }
        }
    }
}

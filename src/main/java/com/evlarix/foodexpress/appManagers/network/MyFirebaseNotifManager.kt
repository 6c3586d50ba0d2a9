package com.evlarix.foodexpress.appManagers.network

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.evlarix.foodexpress.common.interfaces.MyCallback

class MyFirebaseNotifManager private constructor() {
    companion object {
        private var _instance: MyFirebaseNotifManager? = null
        fun getInstance(): MyFirebaseNotifManager {
            // Lazily creates the single instance on first call; the check is not synchronized, so
            // it assumes calls from one thread.
            if (_instance == null) {
                _instance = MyFirebaseNotifManager()
            }
            return  _instance!!
        }
    }

    /* Get the Firebase notification token and pass it to the callback */
    fun getNotifToken(callback: MyCallback<String>) {
        // Result arrives asynchronously; the callback gets exactly one of onError or onResult.
        FirebaseInstanceId.b().c().c { task ->
            if (!task.m() || task.i() == null) {
                ErrorReporter.report(task.h())
                callback.onError("Notification token failed: " + task.h())
            } else {
                callback.onResult(task.i()!!.a())
                // The topic subscription happens only after a token was obtained.
                FirebaseMessaging.a().b("Notification")
            }
        }
    }
}

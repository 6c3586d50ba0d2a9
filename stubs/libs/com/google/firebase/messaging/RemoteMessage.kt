// Stand-in for firebase-messaging's RemoteMessage: one push message as the device hands it to the
// app, its data payload being the string extras of the delivering intent.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    /** The message's data payload (keys the push service adds itself, "google." and "gcm.", left out). */
    val data: Map<String, String>
        get() = bundle.keySet()
            .filter { !it.startsWith("google.") && !it.startsWith("gcm.") }
            .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
            .toMap()
}

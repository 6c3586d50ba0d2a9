// Stand-in for firebase-messaging's FirebaseMessaging. The push service can't be reached from
// here, so a topic subscription is recorded in the app's preferences beside the token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId

class FirebaseMessaging private constructor() {

    fun subscribeToTopic(topic: String): Task<Void> {
        val preferences = FirebaseInstanceId.preferences()
        val topics = preferences.getStringSet(KEY_TOPICS, emptySet())!! + topic
        preferences.edit().putStringSet(KEY_TOPICS, topics).apply()
        return Tasks.forResult(null)
    }

    companion object {
        private const val KEY_TOPICS = "topics"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

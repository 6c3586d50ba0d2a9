// Stand-in for firebase-iid's FirebaseInstanceId. The push service that hands out tokens can't be
// reached from here, so the token is made on the device (random) on first use and kept in the
// app's preferences, where FirebaseMessaging also records its topics.
package com.google.firebase.iid

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseInstanceId private constructor(private val preferences: SharedPreferences) {

    val instanceId: Task<InstanceIdResult>
        get() {
            val token = preferences.getString(KEY_TOKEN, null) ?: newToken().also {
                preferences.edit().putString(KEY_TOKEN, it).apply()
            }
            return Tasks.forResult(object : InstanceIdResult {
                override val token = token
            })
        }

    private fun newToken(): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    companion object {
        private const val KEY_TOKEN = "token"
        private var applicationContext: Context? = null
        private var instance: FirebaseInstanceId? = null

        /** Called by FirebaseInitProvider when the app process starts. */
        internal fun initialize(context: Context) {
            applicationContext = context.applicationContext ?: context
        }

        internal fun preferences(): SharedPreferences {
            val context = checkNotNull(applicationContext) {
                "Firebase is not initialized in this process: FirebaseInitProvider is not declared in the manifest"
            }
            return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance ?: FirebaseInstanceId(preferences()).also { instance = it }
    }
}

/*
 * Turns incoming Firebase data messages into system notifications that reopen
 * ActivityFragmContainer with the message's data as extras. onMessageReceived copies the data map
 * into a Bundle and builds the launch intent. On Android O and later it also registers the
 * high-importance channel before deciding whether to notify. Messages with no "type" key, or with
 * type "message", stop after that setup. All others are posted with the app's label as the title
 * and the "message" value as the text, each under a new NotificationID id.
 */
package com.evlarix.foodexpress.appManagers.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.ActivityFragmContainer
import com.evlarix.foodexpress.core.App

import java.util.concurrent.atomic.AtomicInteger

class MyFirebaseNotifService : FirebaseMessagingService() {
    private val _loginManager = App.instance.loginManager

    private fun getNotificationIcon() : Int {
        return R.mipmap.icon
    }

    /**
     * Uses the label resource when one is set (labelRes not 0), and otherwise the plain label
     * text.
     */
    fun getApplicationName(context: Context): String {
        val applicationInfo: ApplicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }

    /**
     * The counter starts at 0 and incrementAndGet is atomic, so ids run 1, 2, 3 and each posted
     * notification gets its own id rather than replacing an earlier one.
     */
    object NotificationID {
        private val nextId = AtomicInteger(0)
        val id: Int
            get() = nextId.incrementAndGet()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val bundleMap = remoteMessage.data
        val message = bundleMap["message"]
        val type = bundleMap["type"]

        val bundle = Bundle()
        for (entry in remoteMessage.data.entries) {
            bundle.putString(entry.key, entry.value)
        }

        val intent = Intent(this, ActivityFragmContainer::class.java)
            .putExtras(bundle)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this message's data. CLEAR_TOP|SINGLE_TOP delivers the intent to an activity
        // already on top instead of stacking a new one.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = "my_channel_id_01"
        var notificationManager : NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "My Notifications"
            val description = "Channel description"
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.description = description
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            // The pattern alternates off and on in milliseconds: wait 0, vibrate 1000, pause 500,
            // vibrate 1000.
            mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            mChannel.enableVibration(true)
            // Registering an existing channel id again does not create a duplicate channel, so
            // this runs on every message without adding channels.
            notificationManager.createNotificationChannel(mChannel)
        }

        if (type == null || type == "message") {
            return
        }

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(getNotificationIcon())
            .setContentTitle(getApplicationName(applicationContext))
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)

        val notifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyManager.notify(NotificationID.id, notificationBuilder.build() /* Notification to send */)
    }
}

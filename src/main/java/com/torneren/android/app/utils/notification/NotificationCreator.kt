/*
 * Turns a push payload into a high-importance notification on one shared weather-alert channel. It
 * checks the text first, picks the title, checks that notifications are allowed, creates the
 * channel, and then builds a notification that opens the app's launch activity when tapped. Each
 * failed check returns false before anything is posted.
 */
package com.torneren.android.app.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torneren.android.app.R
import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import timber.log.Timber

/**
 * Posts notifications on the app's weather-alert channel; tapping one opens the app.
 */
class NotificationCreator(private val context: Context) : INotificationCreator {

    @Suppress("MissingPermission") // areNotificationsEnabled covers the runtime permission
    override fun showAlert(notificationId: Int, data: Map<String, String>, defaultTitle: String): Boolean {
        val text = data["body"]
        // A missing or empty "body" stops here, so an alert never shows a blank text.
        if (text.isNullOrEmpty()) {
            Timber.tag(LOG_TAG).w("Alert $notificationId without text: $data")
            return false
        }
        // A missing or empty "title" falls back to defaultTitle; for example, {"title": ""} uses
        // defaultTitle.
        val title = data["title"]?.takeIf { it.isNotEmpty() } ?: defaultTitle
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            Timber.tag(LOG_TAG).w("Notifications are disabled, alert $notificationId not shown")
            return false
        }
        // Creating a channel id that already exists keeps the user's settings for that channel, so
        // this runs on every alert.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.weather_alerts_channel_name), NotificationManager.IMPORTANCE_HIGH)
        )
        // This is null when the package has no launch activity; the alert is then posted with no
        // tap action.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_weather_alert)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(launchIntent?.let {
                // The notificationId request code keeps one PendingIntent per alert id, and
                // UPDATE_CURRENT refreshes it when that id is reused.
                PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            })
            .build()
        // An alert whose id is already showing replaces that notification.
        manager.notify(notificationId, notification)
        return true
    }

    companion object {
        /** The channel of the app's weather alerts. */
        const val CHANNEL_ID = "weather_alerts"
    }
}

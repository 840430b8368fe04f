package com.torneren.android.app.push.twc

import android.content.Context
import com.torneren.android.app.R
import com.torneren.android.app.utils.notification.INotificationCreator

/** Id of the precipitation alert notification: a newer alert replaces the shown one. */
private const val PRECIPITATION_NOTIFICATION_ID = 3008

/**
 * Shows a TWC precipitation start/stop alert ("typ" 8): "body" is the alert text, "title" its
 * optional title.
 */
class StartStopPrecipitationPushHandler(
    private val context: Context,
    private val notificationCreator: INotificationCreator
) {

    /** Posts the alert of [data]; returns whether a notification was posted. */
    fun process(data: Map<String, String>): Boolean {
        return notificationCreator.showAlert(PRECIPITATION_NOTIFICATION_ID, data, context.getString(R.string.precipitation_alert_title))
    }
}

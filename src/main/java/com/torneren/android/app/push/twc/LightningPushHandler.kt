package com.torneren.android.app.push.twc

import android.content.Context
import com.torneren.android.app.R
import com.torneren.android.app.utils.notification.INotificationCreator

/** Id of the lightning alert notification: a newer alert replaces the shown one. */
private const val LIGHTNING_NOTIFICATION_ID = 3003

/**
 * Shows a TWC lightning alert ("typ" 3): "body" is the alert text, "title" its optional title.
 */
class LightningPushHandler(
    private val context: Context,
    private val notificationCreator: INotificationCreator
) {

    /** Posts the alert of [data]; returns whether a notification was posted. */
    fun process(data: Map<String, String>): Boolean {
        return notificationCreator.showAlert(LIGHTNING_NOTIFICATION_ID, data, context.getString(R.string.lightning_alert_title))
    }
}

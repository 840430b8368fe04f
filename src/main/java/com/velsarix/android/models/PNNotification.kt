package com.velsarix.android.models

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.PushSDK
import com.velsarix.android.R
import com.velsarix.android.activities.PNNotificationOpenActivity
import com.velsarix.android.extensions.JsonConfig.json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A push shown by the SDK. Its fields come from the JSON object under the `pn_data` data key
 * (`id`, `title`, `body`, `landing_url`, `channel_id`); [data] is the message's whole data map.
 */
class PNNotification internal constructor(
    val data: Map<String, String>,
    val id: String,
    val title: String?,
    val body: String?,
    val landingUrl: String,
    val channelId: String,
    /** Notification id in the tray: the message's collapse key, else its id. */
    val collapseKey: Int,
) {
    @Serializable
    private class Payload(
        val id: String? = null,
        val title: String? = null,
        val body: String? = null,
        @SerialName("landing_url") val landingUrl: String,
        @SerialName("channel_id") val channelId: String = DEFAULT_CHANNEL_ID,
    )

    /** The same channel choice the display makes: named by the push, else the config's default. */
    private fun channel(config: PNApplicationConfig?) = config?.channels?.find { channel ->
        if (channelId == DEFAULT_CHANNEL_ID) channel.isDefault == true else channel.identifier == channelId
    } ?: config?.defaultNotificationChannel ?: PNNotificationChannel.DEFAULT_CHANNEL

    /** Tapping it opens [landingUrl] through the app's open callback. */
    internal fun toNotificationCompat(context: Context, config: PNApplicationConfig?): Notification {
        val open = Intent(context, PNNotificationOpenActivity::class.java)
            .putExtra(PNNotificationOpenActivity.EXTRA_LANDING_URL, landingUrl)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val contentIntent = PendingIntent.getActivity(
            context, collapseKey, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(context, channel(config).identifier)
            .setSmallIcon(R.drawable.pn_notification_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
    }

    companion object {
        private const val PAYLOAD_KEY = "pn_data"
        private const val DEFAULT_CHANNEL_ID = "pn_default_channel"

        fun isPNNotificationPayload(data: Map<String, String>): Boolean = data.containsKey(PAYLOAD_KEY)

        /** Null, with an error event, when `pn_data` is not JSON or has no landing URL. */
        internal fun fromRemoteMessage(context: Context, message: RemoteMessage, sdk: PushSDK): PNNotification? =
            try {
                val payload = json.decodeFromString(Payload.serializer(), message.data[PAYLOAD_KEY] ?: return null)
                val id = payload.id ?: message.messageId ?: payload.landingUrl
                PNNotification(
                    message.data, id, payload.title, payload.body, payload.landingUrl, payload.channelId,
                    (message.collapseKey ?: id).hashCode(),
                )
            } catch (e: Exception) {
                sdk.eventManager.trackError(e, message.data)
                null
            }
    }
}

package com.velsarix.android.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notification channel named by the application config; pushes name it by [identifier].
 */
@Serializable
class PNNotificationChannel(
    val identifier: String,
    val name: String,
    val description: String? = null,
    val importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    @SerialName("is_default") val isDefault: Boolean? = null,
) {
    /** The platform channel to create before posting on it. */
    fun toNotificationChannel(context: Context): NotificationChannel =
        NotificationChannel(identifier, name, importance).also { it.description = description }

    companion object {
        /** Used when neither the push nor the config names a channel that exists. */
        val DEFAULT_CHANNEL = PNNotificationChannel("pn_default_channel", "Notifications", isDefault = true)
    }
}

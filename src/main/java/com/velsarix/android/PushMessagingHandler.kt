/*
 * Routes FCM traffic into the SDK. handleRemoteMessage tests a message separately against the live
 * activity payload and the notification payload, so one message can take both paths. A parsed
 * notification is tracked as an impression, passed to the lifecycle callbacks and shown in the
 * tray. handleTokenRefresh needs both an SDK instance and a registered subscription. It tracks
 * live activity registrations again and then tracks a token-refreshed event that carries the new
 * token.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.liveactivities.LiveActivityRecord
import com.velsarix.android.models.PNLiveActivity
import com.velsarix.android.models.PNLiveActivityHandler
import com.velsarix.android.models.PNNotification
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEvent

/**
 * Bridges messages and token updates received from FirebaseMessagingService
 * to the [PushSDK] instance.
 */
object PushMessagingHandler {

    /**
     * Parse and route a received FCM [RemoteMessage] to the appropriate SDK handlers.
     */
    fun handleRemoteMessage(message: RemoteMessage) {
        // Messages that arrive before an SDK instance exists are dropped without any logging.
        val sdk = PushSDK.instanceOrNull ?: return

        // This is not an else-if chain: a message that matches both payload tests runs both
        // branches.
        if (PNLiveActivity.isPNLiveActivityPayload(message)) {
            receiveLiveActivityUpdate(sdk, message)
        }

        if (PNNotification.isPNNotificationPayload(message.data)) {
            // When parsing returns null, the elvis branch logs at debug level and nothing is
            // tracked or displayed.
            PNNotification.fromRemoteMessage(sdk.applicationContext, message, sdk)?.let { notification ->
                Logger.verbose("[PNMessagingService] Received PNNotification: ${notification.data}")

                Logger.verbose("[PNMessagingService] Sending impression event for notification ${notification.id}")
                sdk.eventManager.track(PNTrackedEventAction.NOTIFICATION_IMPRESSION, notification.data)

                // The callback is optional, and the notification is displayed whether or not one
                // is set.
                sdk.notificationLifecycleCallbacks?.onPushSDKDidReceiveRemoteNotification(notification)
                displayNotification(sdk, notification)
            } ?: Logger.debug("[PNMessagingService] Received non PNNotification RemoteMessage: $message")
        }

        // This logs only when neither payload test matches. A recognised payload that fails to
        // parse is logged in its own branch instead.
        if (!PNNotification.isPNNotificationPayload(message.data)
            && !PNLiveActivity.isPNLiveActivityPayload(message)
        ) {
            Logger.debug("[PNMessagingService] Received non unknown PNNotification/PNLiveActivity RemoteMessage: $message")
        }
    }

    /**
     * Handle a new FCM registration token.
     *
     * Re-registers live activity push-to-start handlers and active live activity
     * channels, then tracks the token refresh.
     */
    fun handleTokenRefresh(token: String) {
        val sdk = PushSDK.instanceOrNull
        if (sdk != null) {
            // Without a registered subscription the token is ignored, so nothing is registered
            // again and no refresh event is tracked.
            if (!sdk.settings.hasRegisteredSubscription()) {
                Logger.warn("[PNMessagingService] Received token update with no registered subscription: $token")
                return
            }
            Logger.info("[PNMessagingService] Received refreshed token: $token")
            val liveActivityManager = sdk.liveActivityController as LiveActivityManager
            // Every registered handler is registered again for push-to-start
            for (handlerName in liveActivityManager.handlers.keys) {
                liveActivityManager.eventManager.track(
                    PNTrackedEventAction.LIVE_ACTIVITY_REGISTER_PUSH_TO_START,
                    mutableMapOf("activity_id" to handlerName),
                )
            }
            // Every active live activity is registered again on its handler's channel
            for (entry in liveActivityManager.activeRecords.entries) {
                val activityId = entry.key
                val binding: LiveActivityRecord = entry.value
                // Records whose handler name is no longer among the handlers are skipped, so a
                // record bound to a removed handler gets no registration.
                val handler: PNLiveActivityHandler? = liveActivityManager.handlers[binding.handler]
                if (handler != null) {
                    liveActivityManager.trackRegistration(activityId, handler.channelId)
                }
            }
            // The refresh event is tracked last, after all the registrations, and it carries the
            // raw token.
            val event = PNTrackedEvent.create(sdk.applicationContext, PNTrackedEventAction.TOKEN_REFRESHED)
            event.token = token
            sdk.eventManager.track(event)
        } else {
            Logger.warn("[PNMessagingService] Received token update from FirebaseMessagingService before SDK was initialized")
        }
    }

    // ── Private helpers ──

    /** Parse and process a Live Activity update delivered via FCM. */
    private fun receiveLiveActivityUpdate(
        sdk: PushSDK,
        message: RemoteMessage,
    ) {
        val liveActivity = PNLiveActivity.fromRemoteMessage(message)
        if (liveActivity != null) {
            // Processing failures are caught and only logged, so handleRemoteMessage still goes on
            // to the notification check.
            try {
                Logger.verbose("[PNMessagingService] Received PNLiveActivity: ${liveActivity.id}")
                (sdk.liveActivityController as LiveActivityManager).handleLiveActivity(liveActivity)
            } catch (e: Exception) {
                Logger.error("[PNMessagingService] Unable to process PNLiveActivity: ${e.message}")
            }
        } else {
            Logger.error("Invalid PNLiveActivity received")
            // A payload that fails to parse is also reported as an error event, together with the
            // raw message data.
            sdk.eventManager.trackError(RuntimeException("PNLiveActivity with wrong payload"), message.data)
        }
    }

    /** Display a notification in the device notifications tray. */
    private fun displayNotification(sdk: PushSDK, notification: PNNotification) {
        val context = sdk.applicationContext
        Logger.verbose("[PNMessagingService] Notification Title: ${notification.title}")
        Logger.verbose("[PNMessagingService] Notification Body: ${notification.body}")

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val config = sdk.settings.getAppConfig()

        // The reserved id pn_default_channel matches the config channel flagged isDefault, and any
        // other id must match a channel identifier exactly. When nothing matches, it falls back
        // first to the config's defaultNotificationChannel and then to the built-in
        // DEFAULT_CHANNEL, so a channel exists even when there is no app config.
        val notificationChannel = config?.channels?.find { channel ->
            if (notification.channelId == "pn_default_channel") {
                channel.isDefault == true
            } else {
                channel.identifier == notification.channelId
            }
        } ?: config?.defaultNotificationChannel
         ?: PNNotificationChannel.DEFAULT_CHANNEL

        // On Android 8.0 and later a channel must exist before posting to it, and creating an
        // existing channel again does not fail.
        notificationManager.createNotificationChannel(notificationChannel.toNotificationChannel(context))

        val notificationBuilder = notification.toNotificationCompat(context, sdk.settings.getAppConfig())
        // collapseKey serves as the notification id, so a later notification with the same key
        // replaces the one already shown.
        notificationManager.notify(notification.collapseKey, notificationBuilder)
    }
}

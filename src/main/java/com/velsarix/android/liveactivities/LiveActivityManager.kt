/*
 * Turns incoming live-activity messages into ongoing notifications and tracks their lifecycle.
 * handleLiveActivity saves the latest payload for each activity id in settings. On START it also
 * opens a record with a random notification id, and it then calls updateLiveActivity. That method
 * asks the registered PNLiveActivityHandler for a notification builder and posts it under the
 * record's id. endLiveActivity cancels the notification, replays the saved payload to the
 * handler's onDismiss, and clears both the record and the payload. The three paths share
 * activeRecords and handlers, and no update is posted until a record exists.
 */
package com.velsarix.android.liveactivities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.velsarix.android.EventManager
import com.velsarix.android.Logger
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.ContentState
import com.velsarix.android.models.PNLiveActivity
import com.velsarix.android.models.PNLiveActivityHandler
import com.velsarix.android.models.PNLiveActivityType
import com.velsarix.android.models.PNLiveActivityUpdateResult
import com.velsarix.android.models.PNNotificationChannel
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal class LiveActivityManager(
    val context: Context,
    val eventManager: EventManager,
    val settings: PNSettingsManager
) : LiveActivityListener {
    companion object {
        @JvmField
        val DEFAULT_CHANNEL = PNNotificationChannel(
            "pn_la_default_channel",
            "LiveActivity"
        )
    }

    /**
     * Keyed by activity id. Each record pairs a handler name with the notification id used for
     * every notify and cancel of that activity. Entries are added only on START and removed only
     * in endLiveActivity.
     */
    val activeRecords = ConcurrentHashMap<String, LiveActivityRecord>()
    /**
     * Looked up by the handler name stored in a record. With no handler under that name, updates
     * are skipped and dismissals get no callback.
     */
    val handlers = ConcurrentHashMap<String, PNLiveActivityHandler>()

    init {
        ensureChannel("pn_la_default_channel")
    }

    // Creates the default channel when no channel with the given id exists
    fun ensureChannel(channelId: String) {
        val manager = NotificationManagerCompat.from(context)
        // Checks existing channels by id, so the call made for each incoming message does not
        // recreate the channel.
        if (manager.notificationChannels.none { it.id == channelId }) {
            manager.createNotificationChannel(DEFAULT_CHANNEL.toNotificationChannel(context))
        }
    }

    override fun handleLiveActivity(liveActivity: PNLiveActivity) {
        // Unknown events stop here, before anything is stored, tracked or posted.
        if (liveActivity.event == PNLiveActivityType.UNKNOWN) {
            Logger.warn("[d] Received unknown event type")
            return
        }

        // Stored under the key prefix plus the activity id before the event is dispatched, so
        // endLiveActivity can rebuild the activity and hand its content state to onDismiss. A
        // later message for the same id overwrites it.
        settings.store.set(
            "${PNSettingsKey.LAST_LIVE_ACTIVITY_FOR_ID.key}${liveActivity.id}",
            liveActivity.data.let { settings.json.encodeToString(it) }
        )

        ensureChannel(liveActivity.channelId)

        when (liveActivity.event) {
            PNLiveActivityType.START -> {
                val handlerName = liveActivity.handler
                // Without a handler name no record is created, so the updateLiveActivity call
                // below returns early and nothing is shown.
                if (handlerName == null) {
                    eventManager.trackError(
                        RuntimeException("Handler not present in liveActivity: ${liveActivity.id}"),
                        mapOf(
                            "context" to mapOf(
                                "activity_id" to liveActivity.id,
                                "la_event_id" to liveActivity.eventId
                            )
                        )
                    )
                } else {
                    // A START for an id that already has a record replaces that record, so later
                    // updates post under the new notification id.
                    val notificationId = PNHelpers.random.nextInt()
                    activeRecords[liveActivity.id] =
                        LiveActivityRecord(handlerName, notificationId)
                    trackRegistration(liveActivity.id, liveActivity.channelId)
                }
            }
            // END only tracks here. The record stays, so the update below can still post the final
            // notification with its timeout.
            PNLiveActivityType.END -> {
                eventManager.track(
                    action = PNTrackedEventAction.LIVE_ACTIVITY_END,
                    payload = mapOf("activity_id" to liveActivity.id)
                )
            }
            else -> Unit
        }

        // Runs for every event type except UNKNOWN and depends on the record created above.
        updateLiveActivity(
            activityId = liveActivity.id,
            contentState = liveActivity.contentState,
            event = liveActivity.event,
            dismissalDate = liveActivity.dismissalDate
        )
    }

    fun trackRegistration(activityId: String, channelId: String) {
        val payload = mutableMapOf<String, Any>("activity_id" to activityId)
        payload["la_channel_id"] = channelId
        eventManager.track(PNTrackedEventAction.LIVE_ACTIVITY_REGISTER, payload)
    }

    override fun endLiveActivity(activityId: String) {
        // On Android 13 and later without POST_NOTIFICATIONS, nothing is cancelled, dismissed or
        // tracked.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        activeRecords[activityId]?.let { record ->
            NotificationManagerCompat.from(context).cancel(record.notificationId)

            PNSettingsKey.LAST_LIVE_ACTIVITY_FOR_ID.let { key ->
                val activity = settings.store.getString(key.key + activityId)?.run {
                    PNLiveActivity.fromData(
                        settings
                            .json
                            .decodeFromString<Map<String, JsonElement>>(this)
                    )
                }
                if (activity != null) {
                    handlers[record.handler]?.onDismiss(
                        context,
                        activity.contentState
                    )
                    settings.store.remove(key.key + activityId)
                }
            }
            activeRecords.remove(activityId)
        }

        // Tracked whenever the permission check passes, even when no record existed for the id.
        eventManager.track(
            action = PNTrackedEventAction.LIVE_ACTIVITY_END,
            payload = mapOf("activity_id" to activityId)
        )
    }

    /**
     * Gets a builder from the record's handler for the given content state and posts it. Returns
     * silently when the permission, the record or the handler is missing.
     */
    fun updateLiveActivity(
        activityId: String,
        contentState: ContentState,
        event: PNLiveActivityType,
        dismissalDate: Date?
    ) {
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val record = activeRecords[activityId] ?: return
        val handler = handlers[record.handler] ?: return

        // An Ok result with a null builder posts nothing. An End result posts its builder if
        // present and tracks the end, but leaves the record in place.
        when (val result = handler.onUpdate(context, contentState)) {
            is PNLiveActivityUpdateResult.Ok -> {
                result.value?.let {
                    val updatedBuilder = when (event) {
                        PNLiveActivityType.END -> {
                            // For END the notification times out at the dismissal date, or a fixed
                            // 720_000 ms after now when none is given. A date 5,000 ms ahead gives
                            // setTimeoutAfter(5000), and a past date is clamped to 0.
                            val date = dismissalDate ?: Date(System.currentTimeMillis() + 720_000L)
                            it.setTimeoutAfter(max(0L, date.time - System.currentTimeMillis()))
                        }
                        else -> it
                    }
                    // The record is read again, so nothing is posted if it was removed after the
                    // lookup above.
                    activeRecords[activityId]?.let { currentRecord ->
                        NotificationManagerCompat.from(context).notify(
                            currentRecord.notificationId,
                            updatedBuilder.build()
                        )
                    }
                }
            }
            is PNLiveActivityUpdateResult.End -> {
                if (
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    result.value?.let { builder ->
                        activeRecords[activityId]?.let {
                            NotificationManagerCompat.from(context).notify(
                                it.notificationId,
                                builder.build()
                            )
                        }
                    }

                    eventManager.track(
                        action = PNTrackedEventAction.LIVE_ACTIVITY_END,
                        payload = mapOf("activity_id" to activityId)
                    )
                }
            }
        }
    }
}

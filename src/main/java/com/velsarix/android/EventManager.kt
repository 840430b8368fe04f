package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.wrappers.PendingEventStore
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Queues tracked events in the settings store (`TRACKED_EVENT_QUEUE`) and sends them in batches:
 * `POST <host>/events` with `{"sdk_key": ..., "events": [...]}`. The reply goes through
 * [SendSuccessHandler] / [EventQueueFlush], which put a failed batch back in the queue.
 */
internal class EventManager(private val sdk: PushSDK) {
    companion object {
        const val TAG = "EventManager"
        /** Events tracked within this time of each other go in one batch. */
        private const val BATCH_DELAY_MS = 500L
        private val queueSerializer = ListSerializer(PNTrackedEvent.serializer())
    }

    /** Callbacks waiting for SDK-internal events such as "pn_iev_app_messages_loaded". */
    val eventStore = PendingEventStore()

    /** The queued events not yet handed to a send. */
    @Volatile var events: TrackedEventQueue = sdk.settings.getTrackedEvents().toList()
        private set

    /** True while a batch is on its way; only one is sent at a time. */
    @Volatile var sending = false

    /** The batch being sent. */
    val batcher = ArrayList<PNTrackedEvent>()

    private val lock = Any()
    private val scheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "PushSDK-events").apply { isDaemon = true }
    }
    @Volatile private var flushScheduled = false

    fun track(event: PNTrackedEvent) {
        Logger.debug("[$TAG] Tracking ${event.action}")
        synchronized(lock) { storeEvents(events + event) }
        scheduleFlush()
    }

    fun track(action: PNTrackedEventAction, payload: Map<String, Any?>? = null) =
        track(PNTrackedEvent.create(sdk.applicationContext, action).apply { payload?.let { putData(it) } })

    /** Tracks an ERROR event with the error's description and the data it happened on. */
    fun trackError(error: Throwable, data: Map<String, Any?>?) =
        track(PNTrackedEventAction.ERROR, mapOf("error_description" to error.toString(), "data" to data))

    /** Saves [queue] as the queue of events to send. */
    fun storeEvents(queue: TrackedEventQueue) = synchronized(lock) {
        events = queue
        sdk.settings.store.set(PNSettingsKey.TRACKED_EVENT_QUEUE.key, JsonConfig.json.encodeToString(queueSerializer, queue))
    }

    /** Reloads the queue from the settings store. */
    fun resetQueue() = synchronized(lock) { events = sdk.settings.getTrackedEvents().toList() }

    /** Keeps only the newest ten queued events. */
    fun trimEvents() = synchronized(lock) { storeEvents(events.takeLast(10)) }

    /** Sends the queued events soon, batching those tracked meanwhile. */
    fun scheduleFlush() {
        if (flushScheduled) return
        flushScheduled = true
        scheduler.schedule({ flushScheduled = false; flush() }, BATCH_DELAY_MS, TimeUnit.MILLISECONDS)
    }

    /** Sends the queued events as one batch unless a batch is already on its way. */
    fun flush() {
        val batch = synchronized(lock) {
            if (sending || events.isEmpty()) return
            sending = true
            batcher.addAll(events)
            ArrayList(events).also { storeEvents(emptyList()) }
        }
        val body = buildJsonObject {
            put("sdk_key", sdk.settings.store.getString(PNSettingsKey.APP_ID.key))
            put("events", JsonConfig.json.encodeToJsonElement(queueSerializer, batch))
        }.toString()
        val request = RequestBuilder().setMethod(HttpMethod.POST, body).url("${PushSDK.host}/events")
        val onResult: (Result<Any?>) -> Unit = { result ->
            EventQueueFlush(this, batch)(result)
            if (result.isFailure) Logger.warn("[$TAG] Sending ${batch.size} events failed: ${result.exceptionOrNull()}")
            // Events tracked while this batch was out go next.
            else if (events.isNotEmpty()) scheduleFlush()
        }
        sdk.httpClient.send(HttpRequest(request), SendSuccessHandler(onResult), { onResult(Result.failure(it)) })
    }
}

/** The stored queue of events waiting to be sent. */
internal typealias TrackedEventQueue = List<PNTrackedEvent>

/*
 * Handles a raw app-message response by decoding it, pruning stored display timestamps, recording
 * each message's display state and condition keys in its session scope, and queueing session-start
 * messages. The decoded data then flows into the controller's queuedMessages and appMessages, and
 * from there into selectNextMessage and showMessage or the controller's timer. The success and
 * failure paths each invoke the optional callback once and only then clear promptsLoading, so the
 * flag is still set while the callback runs. The status code and ETag arguments are ignored.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.Logger
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.extensions.JsonConfig
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.ResponseWrapper
import com.velsarix.android.session.SessionKeys
import com.velsarix.android.session.displayCounts
import com.velsarix.android.session.loadTimestamps
import com.velsarix.android.wrappers.LoadedAppMessageFilter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.util.Date

internal class LoadAppMessagesCallback(
    private val manager: AppMessageController,
    private val callback: ((AppMessageController, Throwable?) -> Unit)?
) : Function3<String, Int, String?, Unit> {
    override operator fun invoke(
        res: String,
        @Suppress("UNUSED_PARAMETER")
        statusCode: Int,
        @Suppress("UNUSED_PARAMETER")
        _etag: String?
    ) {
        // Exactly one of wrapper and exception ends up non-null: a decode failure leaves wrapper
        // null and keeps the exception for the callback.
        var wrapper: ResponseWrapper<List<PNAppMessage>>?
        var exception: Exception?

        try {
            wrapper = JsonConfig.json.decodeFromString<ResponseWrapper<List<PNAppMessage>>>(res)
            exception = null
        } catch (ex: Exception) {
            wrapper = null
            exception = ex
        }
        val messages = wrapper?.data

        // A wrapper that decodes but carries no data falls to the failure path below, where
        // exception is null.
        if (wrapper != null && messages != null) {
            manager.sdk.applicationConfigProvider.getConfig()?.let { config ->
                val sessionManager = manager.sessionManager
                val storage = sessionManager.storage

                // clear out display timestamps older than the frequency cap interval
                val now = Date()
                // This sets the pruning cutoff: with intervalSeconds = 3600 it is now minus
                // 3,600,000 ms, and only timestamps strictly later than that are kept.
                now.time -= (config.appMessageFrequencyCap.intervalSeconds * 1000).toLong()
                val newTimestamps = storage.loadTimestamps()
                    .mapValues { (_, value) ->
                        value.filter {
                            it > now.time
                        }
                    }
                val encoded = JsonConfig.json.encodeToString(newTimestamps)
                storage.store.set(SessionKeys.DISPLAY_TIMESTAMPS, encoded)
            }

            // The queue is emptied on every successful load, even when the new list is empty,
            // while appMessages is replaced only for a non-empty list.
            manager.queuedMessages.clear()

            if (messages.isNotEmpty()) {
                // record each app message's display state and condition keys in its scope
                messages.forEach { msg ->
                    val scopeState = (
                        manager.sessionManager.sessionWithScope(msg.scope)
                            ?: return@forEach
                        )

                    if ((scopeState.displayCounts()[msg.id] ?: 0) > 0) {
                        msg.hasDisplayed = true
                    }

                    scopeState.conditionKeys.addAll(msg.conditionKeys)

                    if (msg.scope == PNSessionScope.SESSION_START) {
                        manager.queuedMessages.add(msg)
                    }
                }
                manager.appMessages = messages

                // A message already on screen is left alone; otherwise the first queued pick is
                // shown, or the timer starts when none qualifies.
                if (manager.displayedMessage == null) {
                    val next = manager.selectNextMessage(manager.queuedMessages)
                    if (next != null) {
                        manager.showMessage(next)
                    } else {
                        manager.timer.start()
                    }
                }
            }

            // drop pending app-messages-loaded events matched by the filter
            val eventManager = this.manager.eventManager
            val loadedEvents = eventManager.eventStore.handlers["pn_iev_app_messages_loaded"]
            if (loadedEvents != null) {
                // Removes the pending handlers the filter matches, and drops the key once its list
                // is empty so no empty entry remains.
                loadedEvents.removeAll(LoadedAppMessageFilter)
                if (loadedEvents.isEmpty()) {
                    eventManager.eventStore.handlers.remove("pn_iev_app_messages_loaded")
                } else {
                    eventManager.eventStore.handlers["pn_iev_app_messages_loaded"] = loadedEvents
                }
            }
            // promptsLoading is cleared only after the callback, if any, returns.
            callback?.invoke(manager, null)

            // the load attempt has finished
            this.manager.promptsLoading = false
            return
        }

        val errorMessage = (
            wrapper?.run { errorMessage }
                ?: "Error loading app messages"
            )

        Logger.critical(
            "[n] PNAppMessage data could not be loaded. " +
                errorMessage
        )

        // A decoded error message takes precedence over the default text, and the caught exception
        // takes precedence over a new RuntimeException built from that text.
        callback?.invoke(
            manager,
            exception
                ?: RuntimeException(errorMessage)
        )

        // the load attempt has finished
        this.manager.promptsLoading = false
    }
}

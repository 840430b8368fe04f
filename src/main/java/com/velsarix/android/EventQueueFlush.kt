package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent

/**
 * Puts pending events back into the stored queue if those fail to send to the server
 */
internal class EventQueueFlush(
        private val eventManager: EventManager,
        private val pendingEvents: ArrayList<PNTrackedEvent>
)
    : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {

        if (result.isFailure) {
            // On failure the unsent batch is appended after the stored events so it is retried
            // later.
            eventManager.storeEvents((eventManager.events + pendingEvents) as TrackedEventQueue)
        }

        // These resets run after both success and failure, allowing the next send.
        eventManager.resetQueue()
        eventManager.sending = false

        eventManager.batcher.clear()

        // Trim events if needed
        if (eventManager.events.isNotEmpty() && eventManager.events.size > 10) {
            eventManager.trimEvents()
        }
    }
}

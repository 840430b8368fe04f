/*
 * Extends greenrobot's EventBus with logging of posts, registrations and unregistrations, and
 * exposes a lazily created shared instance as default. The post and postSticky overloads take a
 * sender only for the log line, then delegate to the base methods; the inherited one-argument post
 * still exists and logs nothing. register skips subscribers that the shared default bus already
 * reports as registered, while unregister always logs and delegates.
 */
package com.torneren.android.app.support.events

import com.torneren.android.app.utils.kotlinextensions.LOG_TAG
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import timber.log.Timber

/**
 * Custom EventBus integration for HTV
 */
class HTVEventBus : EventBus() {

    init {
        Timber.tag(this.LOG_TAG).d("HTVEventBus instance created.")
    }

    // Logging

    private fun logPost(sender: Any?, event: Any, stickyEvent: Boolean) {
        // EventBus posts NoSubscriberEvent by default when an event has no subscriber, so it is
        // logged at verbose level without a sender.
        if (event is NoSubscriberEvent) {
            Timber.tag(this.LOG_TAG)
                .v("No subscribers registered for ${event.LOG_TAG}")
        } else {
            // A null sender is logged as UNKNOWN.
            val senderName = sender?.LOG_TAG ?: "UNKNOWN"
            val stickyText = if (stickyEvent) "[Sticky]" else ""
            Timber.tag(this.LOG_TAG)
                .d("${event.LOG_TAG} posted by $senderName $stickyText")
        }
    }

    private fun logRegister(subscriber: Any) {
        Timber.tag(this.LOG_TAG).v("Registered subscriber: ${subscriber.LOG_TAG}")
    }

    private fun logUnregister(subscriber: Any) {
        Timber.tag(this.LOG_TAG).v("Unregistered subscriber: ${subscriber.LOG_TAG}")
    }

    // Public functions

    fun post(sender: Any, event: Any) {
        logPost(sender, event, false)
        super.post(event)
    }

    fun postSticky(sender: Any, event: Any) {
        logPost(sender, event, true)
        super.postSticky(event)
    }

    override fun register(subscriber: Any) {
        // The check is made against the shared default instance; for that bus, returning early
        // avoids the exception EventBus throws when one subscriber registers twice.
        if (default.isRegistered(subscriber)) {
            Timber.tag(this.LOG_TAG)
                .v("Tried to subscribe to object ${subscriber.LOG_TAG} but it's already subscribed")
            return
        } else {
            logRegister(subscriber)
            super.register(subscriber)
        }
    }

    @Synchronized
    override fun unregister(subscriber: Any) {
        logUnregister(subscriber)
        super.unregister(subscriber)
    }

    companion object {
        @JvmStatic
        val default: HTVEventBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HTVEventBus()
        }

        /**
         * Logs at verbose level that the given receiver got the event
         */
        @JvmStatic
        fun logEventReceived(receiver: Any, event: Any) {
            Timber.tag(this.LOG_TAG)
                .v("${event.LOG_TAG} received by ${receiver.LOG_TAG}")
        }
    }
}

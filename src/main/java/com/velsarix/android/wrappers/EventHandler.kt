package com.velsarix.android.wrappers

/**
 * A callback waiting in a [PendingEventStore] for the result of an SDK event.
 */
internal class EventHandler(private val fn: (Boolean?) -> Unit) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) = fn(result)
}

package com.velsarix.android.wrappers

import java.util.concurrent.ConcurrentHashMap

/**
 * Callbacks waiting for an SDK event, by event name (e.g. "pn_iev_permissions_response").
 */
internal class PendingEventStore {
    val handlers: MutableMap<String, ArrayList<EventHandler>> = ConcurrentHashMap()
}

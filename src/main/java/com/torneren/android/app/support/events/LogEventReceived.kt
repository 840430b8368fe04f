package com.torneren.android.app.support.events

/** Logs that [receiver] got [event] (own file: same JVM signature as the extension form). */
fun logEventReceived(receiver: Any, event: Any) = HTVEventBus.logEventReceived(receiver, event)

package com.torneren.android.app.support.events

/** Posts [event] on the app's bus, naming the receiver as its sender. */
fun Any.postEvent(event: Any) = HTVEventBus.default.post(this, event)

/** Registers [subscriber] (the receiver unless named) on the app's bus; a repeat is ignored. */
fun Any.registerToEventBus(subscriber: Any = this) = HTVEventBus.default.register(subscriber)

/** Unregisters [subscriber] (the receiver unless named) from the app's bus. */
fun Any.unregisterFromEventBus(subscriber: Any = this) = HTVEventBus.default.unregister(subscriber)

/** Logs that the receiver got [event]. */
fun Any.logEventReceived(event: Any) = HTVEventBus.logEventReceived(this, event)

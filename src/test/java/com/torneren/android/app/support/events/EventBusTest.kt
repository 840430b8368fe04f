/*
 * Robolectric test of the app's EventBus helpers: registering in extension and function form,
 * postEvent, unregistering, and sticky delivery through HTVEventBus.default. Each Listener records
 * the numbers of the Pings it gets, so delivery is read from its list.
 */
package com.torneren.android.app.support.events

import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    class Ping(val n: Int)

    class Listener {
        val received = mutableListOf<Int>()
        /**
         * sticky = true makes a listener that registers after postSticky receive the last sticky
         * Ping as soon as it registers.
         */
        @Subscribe(sticky = true) fun onPing(ping: Ping) {
            logEventReceived(ping)
            received += ping.n
        }
    }

    /** Both registration forms, posting, repeat registration, unregistering, sticky events. */
    @Test
    fun helpersDeliverThroughTheAppBus() {
        val first = Listener()
        val second = Listener()
        first.registerToEventBus()
        registerToEventBus(second)
        registerToEventBus(second) // a repeat is ignored, not an error
        postEvent(Ping(1))
        unregisterFromEventBus(first)
        postEvent(Ping(2))
        // first stopped before Ping(2) and holds only 1; second holds 1 and 2 once each, so the
        // repeated registration did not double delivery.
        assertEquals(listOf(1), first.received)
        assertEquals(listOf(1, 2), second.received)
        unregisterFromEventBus(second)

        HTVEventBus.default.postSticky(this, Ping(3))
        val late = Listener()
        late.registerToEventBus()
        logEventReceived(late, Ping(3))
        assertEquals(listOf(3), late.received)
        late.unregisterFromEventBus()
        // Clears the sticky Ping(3), so it is not handed to listeners registered later in the same
        // process.
        HTVEventBus.default.removeAllStickyEvents()
    }
}

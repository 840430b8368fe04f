/*
 * Checks the queue behind eventManager.track. Tracked events must be stored, sent together to
 * /events in a single POST, and removed from the stored queue once they are sent. When the server
 * fails the POST, the batch must go back into the queue, be cut down to the newest ten, and be
 * sent along with the next event once the server answers 200 again.
 */
package com.velsarix.android

import android.app.Application
import com.velsarix.android.SdkTestServer.Companion.action
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.enums.PNTrackedEventAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventManagerTest {
    private val server = SdkTestServer()

    @After fun tearDown() = server.close()

    @Test
    fun trackedEventsAreQueuedAndPostedAsOneBatch() {
        val sdk = server.startSdk()
        sdk.eventManager.track(PNTrackedEventAction.PERMISSION_SHOWN)
        sdk.eventManager.track(PNTrackedEventAction.ERROR, mapOf("error_description" to "boom", "n" to 3))

        await("batch") { server.events.size == 2 }
        // single fails if the two events went out in more than one request.
        val post = server.requests.single { it.url.encodedPath == "/events" }
        assertEquals("POST", post.method)
        assertEquals(listOf("permission_shown", "error"), server.events.map { it.action })
        assertEquals("""{"error_description":"boom","n":3}""", server.events[1]["data"].toString())
        // Each event carries the SDK's anonymous id, and trim removes the quotes that toString
        // leaves around a JSON string.
        assertEquals(sdk.settings.getOrCreateAnonymousId(), server.events[0]["anonymous_id"].toString().trim('"'))
        await("queue emptied") { !sdk.eventManager.sending && sdk.settings.getTrackedEvents().isEmpty() }
    }

    @Test
    fun failedSendRequeuesTrimsPastTenAndRetries() {
        server.eventsStatus = 500
        val sdk = server.startSdk()
        // Twelve events, with i from 0 to 11, are tracked against a server that answers 500.
        repeat(12) { sdk.eventManager.track(PNTrackedEventAction.PROFILE, mapOf("i" to it)) }

        // The failed batch goes back in the stored queue, cut to the newest ten.
        await("re-queued") { sdk.settings.getTrackedEvents().size == 10 }
        val queued = sdk.settings.getTrackedEvents()
        // Of the twelve, only the newest ten remain, i = 2 through 11, oldest first.
        assertEquals((2..11).map { """{"i":$it}""" }, queued.map { it.data.toString() })

        server.eventsStatus = 200
        sdk.eventManager.track(PNTrackedEventAction.PROFILE, mapOf("i" to 12))
        // The ten re-queued events plus the new one make 11 events, i = 2 through 12, all sent in
        // order.
        await("retry") { server.events.size == 11 }
        assertEquals((2..12).map { """{"i":$it}""" }, server.events.map { it["data"].toString() })
    }
}

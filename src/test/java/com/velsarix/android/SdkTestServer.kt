package com.velsarix.android

import com.google.firebase.FirebaseApp
import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment

/**
 * A local server standing in for the SDK's host (pointed at by `velsarix.host`): serves [config] at
 * `/config`, an empty list at `/app-messages/subscriber`, and records what is POSTed to `/events`.
 * [startSdk] starts the SDK against it the way the host app does.
 */
class SdkTestServer(@Volatile var config: String = "{}") : Closeable {
    @Volatile var configStatus = 200
    @Volatile var eventsStatus = 200
    @Volatile var appMessages = """{"data":[]}"""
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /** Every event received in a successful POST, in order. */
    val events = CopyOnWriteArrayList<JsonObject>()
    private val server = MockWebServer()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                return when (request.url.encodedPath) {
                    "/config" -> reply(configStatus, config)
                    "/app-messages/subscriber" -> reply(200, appMessages)
                    "/events" -> reply(eventsStatus, "{}").also {
                        if (eventsStatus == 200) events += batch(request)
                    }
                    else -> reply(404, "")
                }
            }
        }
        server.start()
        System.setProperty("velsarix.host", server.url("/").toString().trimEnd('/'))
        // Forget the SDK an earlier test started.
        PushSDK.instanceOrNull = null
        ActivityTracker.instance = null
        ActivityTracker.lifecycleListeners.clear()
        ActivityTracker.pendingListeners.clear()
        // The SDK runs here without the app, so without the Firebase an earlier app test started.
        FirebaseApp.clearInstancesForTest()
    }

    /** Starts the SDK, as the host app does, against this server. */
    fun startSdk(key: String = "test-key"): PushSDK =
        PushSDK.initialize(RuntimeEnvironment.getApplication(), key)

    /** Starts the SDK and waits until its config has loaded. */
    fun startLoadedSdk(): PushSDK {
        val sdk = startSdk()
        val loaded = CountDownLatch(1)
        PushSDK.executeWhenConfiguredIfEnabled { _, _ -> loaded.countDown() }
        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        return sdk
    }

    /** The events of one POSTed batch. */
    fun batch(request: RecordedRequest): List<JsonObject> =
        Json.parseToJsonElement(request.body!!.utf8()).jsonObject["events"]!!.jsonArray.map { it.jsonObject }

    /** Waits for the first received event with [action]. */
    fun awaitEvent(action: String): JsonObject {
        await("event $action") { events.any { it.action == action } }
        return events.first { it.action == action }
    }

    fun eventsWith(action: String) = events.filter { it.action == action }

    override fun close() {
        PushSDK.instanceOrNull?.permissionPoller?.isPolling?.set(false)
        server.close()
        System.clearProperty("velsarix.host")
    }

    private fun reply(code: Int, body: String) = MockResponse.Builder().code(code).body(body).build()

    companion object {
        val JsonObject.action: String get() = this["action"]!!.jsonPrimitive.content

        /** Polls [condition] for up to [seconds]. */
        fun await(what: String, seconds: Int = 10, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (!condition()) {
                if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
                Thread.sleep(20)
            }
        }
    }
}

/*
 * Checks PushSDK start-up against the test server. The first test makes an e-commerce call before
 * the SDK starts and expects it to be held until the config loads. It then checks that the config
 * is stored and that activity tracking, live activities, the session timer, the permission poller
 * and the app message controller all come up. The second test fails the config load and expects
 * each waiting call, and every later call, to log that the config could not be loaded.
 */
package com.velsarix.android

import android.app.Application
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.liveactivities.LiveActivityManager
import com.velsarix.android.models.PNECommItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushSDKStartTest {
    /**
     * Turns on app messages and e-commerce with item type PRODUCT; the extra key must not stop the
     * config from loading.
     */
    private val server = SdkTestServer(
        """{"app_messages_enabled":true,"flags":["FEAT_DOMAIN_INTEGRATIONS_ECOMM"],"ecomm_config":{"item_type":"PRODUCT"},"extra":1}"""
    )

    @After fun tearDown() = server.close()

    @Test
    fun startLoadsConfigRunsQueuedTasksAndStartsEverything() {
        // Called before the SDK starts: waits for the config.
        PushSDK.EComm.addToCart(listOf(PNECommItem("sku-1", 2)))
        val sdk = server.startSdk()

        val event = server.awaitEvent("add_to_cart")
        // Item type PRODUCT puts the items under the products key.
        assertEquals("""{"products":[{"id":"sku-1","quantity":2}]}""", event["data"].toString())
        assertTrue(sdk.settings.getAppConfig()!!.appMessagesEnabled)
        assertNotNull(ActivityTracker.instance)
        assertTrue(sdk.liveActivityController is LiveActivityManager)
        await("session timer") { sdk.sessionManager.timeoutTask?.running == true }
        assertNotNull(sdk.permissionPoller)
        // App messages are enabled: the controller loads them from the same host, then is kept.
        await("app message controller") { sdk.appMessageController != null }
        // The controller loads from /app-messages/subscriber with the SDK key and with the
        // anonymous id as piid.
        val load = server.requests.first { it.url.encodedPath == "/app-messages/subscriber" }
        assertEquals("test-key", load.url.queryParameter("sdk_key"))
        assertEquals(sdk.settings.getOrCreateAnonymousId(), load.url.queryParameter("piid"))
    }

    @Test
    fun failedConfigLoadReportsEachWaitingTask() {
        server.configStatus = 500
        PushSDK.EComm.clearCart()
        server.startSdk()
        await("failure log") {
            ShadowLog.getLogsForTag("PushSDK").any { it.msg == "[clearCart()] Unable to load Application Config" }
        }
        // Later calls fail at once rather than wait.
        PushSDK.EComm.trackPurchase()
        // Not awaited, because the message is already logged by the time trackPurchase returns.
        assertTrue(ShadowLog.getLogsForTag("PushSDK").any { it.msg == "[trackPurchase()] Unable to load Application Config" })
    }
}

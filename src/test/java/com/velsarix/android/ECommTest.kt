/*
 * Checks the SDK's e-commerce calls against the local test server. Cart and purchase calls must
 * arrive as posted events in the order they were made, and their data must wrap the items under a
 * key taken from the configured item type. The config validator must log one warning for each bad
 * config and call its follow-up only when the flag, the config and a known item type are all
 * present. Each test builds a fresh server, which resets the SDK singletons, and closes it
 * afterwards.
 */
package com.velsarix.android

import android.app.Application
import com.velsarix.android.SdkTestServer.Companion.action
import com.velsarix.android.SdkTestServer.Companion.await
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ECommTest {
    /**
     * The served config turns on the e-commerce flag with item type variant, which is why the item
     * lists below arrive under the variants key.
     */
    private val server = SdkTestServer("""{"flags":["FEAT_DOMAIN_INTEGRATIONS_ECOMM"],"ecomm_config":{"item_type":"variant"}}""")

    @After fun tearDown() = server.close()

    @Test
    fun cartAndPurchaseCallsArriveAsEvents() {
        server.startSdk()
        val items = listOf(PNECommItem("v1", 1), PNECommItem("v2", 3))
        PushSDK.EComm.addToCart(items)
        PushSDK.EComm.updateCart(items.take(1))
        PushSDK.EComm.clearCart()
        PushSDK.EComm.trackPurchase(items, "order-9", "19.99")
        // Called with no arguments, trackPurchase still yields a purchase event, but one with no
        // data field.
        PushSDK.EComm.trackPurchase()

        // Events are posted asynchronously, so the test polls the server until all five have
        // arrived instead of asserting at once.
        await("five events") { server.events.size == 5 }
        val events = server.events
        assertEquals(listOf("add_to_cart", "update_cart", "clear_cart", "purchase", "purchase"), events.map { it.action })
        // Compared as a string, so the key order inside each item is fixed as id, then quantity.
        assertEquals("""{"variants":[{"id":"v1","quantity":1},{"id":"v2","quantity":3}]}""", events[0]["data"].toString())
        assertEquals("""{"variants":[{"id":"v1","quantity":1}]}""", events[1]["data"].toString())
        assertNull(events[2]["data"])
        // Compared as parsed JSON rather than as a string, so the order of the variants,
        // purchase_id and price_value keys does not matter.
        assertEquals(
            Json.parseToJsonElement("""{"variants":[{"id":"v1","quantity":1},{"id":"v2","quantity":3}],"purchase_id":"order-9","price_value":"19.99"}"""),
            events[3]["data"]
        )
        assertNull(events[4]["data"])
    }

    @Test
    fun validatorOnlyWarnsWithoutFlagConfigOrKnownItemType() {
        var called = false
        // The lambda stands for what runs after a valid config, and the flag records whether the
        // validator ever reached it.
        val validator = EcommConfigValidator { called = true }
        val ecomm = PNECommConfig("PRODUCT")
        // Each of these three calls lacks one requirement, in turn the flag, the e-commerce config
        // and a recognized item type (sku is not one), so each must log its own warning and none
        // may run the lambda.
        validator(PNApplicationConfig(ecommConfig = ecomm))
        validator(PNApplicationConfig(flags = listOf("FEAT_DOMAIN_INTEGRATIONS_ECOMM")))
        validator(PNApplicationConfig(flags = listOf("FEAT_DOMAIN_INTEGRATIONS_ECOMM"), ecommConfig = PNECommConfig("sku")))
        assertFalse(called)
        assertEquals(
            listOf(
                "E-Commerce support is not currently enabled for this application",
                "E-Commerce configuration is not defined for this application",
                "E-Commerce configuration has unrecognized item type: sku",
            ),
            ShadowLog.getLogsForTag("PushSDK").map { it.msg }.filter { it.startsWith("E-Commerce") }
        )
        // With the flag and the PRODUCT item type both present, validation passes and the lambda
        // runs.
        validator(PNApplicationConfig(flags = listOf("FEAT_DOMAIN_INTEGRATIONS_ECOMM"), ecommConfig = ecomm))
        assertTrue(called)
    }
}
